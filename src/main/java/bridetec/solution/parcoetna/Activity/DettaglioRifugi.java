/*
 * Shows the details of one Rifugio: the id from the launching intent selects a stored record in
 * the local database, and its JSON is parsed into a Rifugio that fills the title, text and
 * optional thumbnail. The map button opens that record's URL through an ACTION_VIEW intent. Any
 * exception while loading is logged, and the screen stays as the layout drew it.
 */
package bridetec.solution.parcoetna.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Rifugio;
import bridetec.solution.parcoetna.Model.RifugioDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Parsing;

import org.json.JSONObject;

public class DettaglioRifugi extends AppCompatActivity {

    TextView titolo;
    TextView contenuto;
    ImageView image;
    Button btn_map;
    Button btn_back;

    int id;

    DatabaseHandler db;

    Parsing parsing = new Parsing();

    /**
     * Stays null unless a stored JSON string is parsed, and then the text, image and map listener
     * are never set.
     */
    Rifugio rifugio = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_rifugi);
        //Inserisco il riferimento e l'azione listener per pulsante back
        btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            titolo = findViewById(R.id.text_label);
            contenuto = findViewById(R.id.descrizione_testo);
            image = findViewById(R.id.item_image);
            btn_map = findViewById(R.id.btn_map);
            // The cast unboxes the extra, so a missing "id" extra throws here and ends in the
            // catch block.
            id = (int) getIntent().getSerializableExtra("id");
            db= new DatabaseHandler(getApplicationContext());
            RifugioDB r = db.getRifugio(id);

            //Controllo per la lettura JSON di un rifugio
            if(r.getJson() != null) {
                JSONObject jsonObject = new JSONObject(r.getJson());
                rifugio = parsing.parsingRifugio(jsonObject);
            }

            if(rifugio != null){
                titolo.setText(rifugio.getTitolo());
                contenuto.setText(rifugio.getContenuto());

                //---Immagine è opzionale---//
                if(rifugio.getFeatured_image_thumbnail() != null){
                    if(!rifugio.getFeatured_image_thumbnail().equals(""))
                        Picasso.get().load(rifugio.getFeatured_image_thumbnail()).fit().into(image);
                }

                btn_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((rifugio.getUrl())));
                        startActivity(browserIntent);
                    }
                });
            }
        }
        catch(Exception ex){
            Log.e("DettaglioRifugi",ex.getMessage());
        }


    }
}
