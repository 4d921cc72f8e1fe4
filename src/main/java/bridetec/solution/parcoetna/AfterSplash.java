/*
 * Start screen shown after the splash: it stores the device language and the matching request URL
 * in the shared Etna_Application state, then lets the user either explore or read the park's
 * story. Exploring checks connectivity and reads the trails and points of interest stored for that
 * language through DatabaseHandler. When either list is empty it asks Util.localLoad to fill them;
 * otherwise it asks Util.offlineMode, passing whether a network is up. Only a successful load or
 * offline check opens MainActivity and closes this screen; a failure leaves the user here.
 */
package bridetec.solution.parcoetna;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bridetec.solution.parcoetna.Activity.StoriaParco;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Parsing;
import bridetec.solution.parcoetna.Util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

public class AfterSplash extends AppCompatActivity {

    Button btn_esplora, btn_parco;

    Parsing parsing = new Parsing();
    boolean firstItemSentieri = true;
    boolean firstItemPoi = true;

    //=== lingua richiesta API
    String lng ;
    String url_request;

    DatabaseHandler db ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_splash);

        db = new DatabaseHandler(getApplicationContext());
        //per costruire la url GET determino lingua del device
        lng =  Locale.getDefault().getLanguage();
        url_request = Constants.GetURLByLng(lng);
        // Both values go into Etna_Application so the explore handler can read the language back
        // through Etna_Application.getLng() on every tap.
        Etna_Application.setLng(lng);
        Etna_Application.setUrl_request(url_request);

        btn_esplora=(Button)findViewById(R.id.btn_esplora);
        btn_parco=(Button)findViewById(R.id.btn_parco);



        btn_esplora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //apriamo il progress dialog
                Etna_Application.showProgressDialog(AfterSplash.this);
                // The two branches run the same database check; they differ in the flag passed to
                // offlineMode, in the isOnline value recorded, and in the offline-start toast,
                // which is shown only when no network is up.
                if (isNetworkAvailable()) {//condizioni di online

                    //recupera da database tutti i sentieri
                    List<SentieroDB> sentieri_db = db.getSentieri(Etna_Application.getLng());
                    //recupera da database tutti i poi
                    List<PoiDB> poi_db = db.getPOI(Etna_Application.getLng());
                    //istanzia classe utilità
                    Util utility = new Util();

                    //se database non è popolato e possibile dati  vengono scaricati da SDARD
                    if (sentieri_db.size() == 0 || poi_db.size() == 0) {
                        if (utility.localLoad(Etna_Application.getLng(), getApplication())) {
                            Etna_Application.setIsOnline(true);

                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            // finish() removes this screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.necessaria_prima_sincronizzazione_per_funzionamento_off_line), Toast.LENGTH_LONG);
                            t.show();
                        }

                    } else {
                        //se database è già popolato si procede verso activity principale utilizzando dati già prensenti su database
                        if (utility.offlineMode(AfterSplash.this, true)) {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                } else {
                    //recupera da database tutti i sentieri
                    List<SentieroDB> sentieri_db = db.getSentieri(Etna_Application.getLng());
                    //recupera da database tutti i poi
                    List<PoiDB> poi_db = db.getPOI(Etna_Application.getLng());

                    //istanzia classe utilità
                    Util utility = new Util();

                    //se database non è popolato e possibile dati  vengono scaricati da SDARD
                    if (sentieri_db.size() == 0 || poi_db.size() == 0) {
                        if (utility.localLoad(Etna_Application.getLng(), getApplication())) {
                            Etna_Application.setIsOnline(false);
                            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.avvio_funzionamento_off_line), Toast.LENGTH_LONG);
                            t.show();

                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.necessaria_prima_sincronizzazione_per_funzionamento_off_line), Toast.LENGTH_LONG);
                            t.show();
                        }

                    } else {
                        //se database è già popolato si procede verso activity principale utilizzando dati già prensenti su database
                        if (utility.offlineMode(AfterSplash.this, false)) {
                            Etna_Application.setIsOnline(false);
                            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.avvio_funzionamento_off_line), Toast.LENGTH_LONG);
                            t.show();
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.necessaria_prima_sincronizzazione_per_funzionamento_off_line), Toast.LENGTH_LONG);
                            t.show();
                        }
                    }
                }
                // All of the work above runs within this click, so the wait dialog closes here,
                // whether the app went on or stayed on this screen.
                Etna_Application.dismissProgressDialog();
            }
        });

        btn_parco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //apertura activity successiva

                Intent i = new Intent(AfterSplash.this, StoriaParco.class);
                // This screen is not finished here, so Back from StoriaParco returns to the two
                // buttons.
                startActivity(i);
            }
        });

    }



    /*copyFile
    * permette la copia del databse in memory card.
    */
    private boolean copyFile(String source,String name, String path_dest, String dest){

        // The destination is path_dest and dest joined by a slash, e.g. "/sdcard/backup" and
        // "etna.db" give "/sdcard/backup/etna.db".
        String path = path_dest+"/"+dest;
        boolean copia = false;

        // mkdir creates only the last directory level, so a missing parent makes it fail and the
        // method returns false with a toast before any copy.
        File location = new File(path_dest);
        if (!location.exists()) {
            boolean esito = location.mkdir();
            if (esito)
                Log.d("debug", "Cartella FTPClient creata");
            else {
                Log.i("debug", "impossibile creare la cartella in SD");
                Toast.makeText(getBaseContext(), "impossibile creare la cartella in SD", Toast.LENGTH_LONG).show();
                return copia;
            }
        }

        try {

            // The write check looks at the root of external storage; if it fails, nothing is
            // copied and false is returned.
            if (Environment.getExternalStorageDirectory().canWrite()) {

                File currentDB = new File(source);
                File backupDB = new File(path);


                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // FileOutputStream opened without append truncates any existing file, and
                    // transferFrom then writes src.size() bytes starting at position 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    // copia becomes true only after both channels are closed, so an exception
                    // during the copy leaves it false.
                    copia = true;
                }
                else {
                    Toast.makeText(getBaseContext(), "database non trovato!", Toast.LENGTH_LONG).show();
                    return copia;
                }
            } else {
                Toast.makeText(getBaseContext(), "impossibile scrivere in SD", Toast.LENGTH_LONG).show();
                return copia;
            }
        } catch (Exception e) {
            Log.i("debug", "error " + e);
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
            return copia;
        }

        return copia;

    }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
