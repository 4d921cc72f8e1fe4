/*
 * Shows the detail screen for one parking area. The "id" extra selects a ParcheggioDB record
 * through DatabaseHandler, and Parsing turns its JSON into a Parcheggio. That object fills the
 * title, the description, the thumbnail and the map button. Any exception after the back button is
 * wired is caught and logged under the "DettaglioParcheggi" tag, so the screen stays open but may
 * show nothing.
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
import bridetec.solution.parcoetna.Model.Parcheggio;
import bridetec.solution.parcoetna.Model.ParcheggioDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Parsing;

import org.json.JSONObject;

public class DettaglioParcheggi extends AppCompatActivity {
    Parsing parsing = new Parsing();
    Parcheggio parcheggio = null;
    Button btn_back;
    DatabaseHandler db;
    Button btn_map;
    int id;
    TextView titolo;
    TextView contenuto;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_parcheggi);

        btn_back=(Button) findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        try {
            titolo = (TextView) findViewById(R.id.text_label);
            contenuto = (TextView) findViewById(R.id.descrizione_testo);
            image = (ImageView) findViewById(R.id.item_image);
            btn_map = (Button) findViewById(R.id.btn_map);
            // The cast unboxes the Serializable extra, so a missing or non-Integer "id" throws
            // here and skips the database lookup entirely.
            id = (int) getIntent().getSerializableExtra("id");
            db = new DatabaseHandler(getApplicationContext());
            ParcheggioDB parcheggioDB = db.getParcheggio(id);
            //create parcheggio
            if(parcheggioDB.getJson()!=null){
                JSONObject jsonObject = new JSONObject(parcheggioDB.getJson());
                parcheggio = parsing.parsingParcheggio(jsonObject);
            }


            if (parcheggio != null) {
                titolo.setText(parcheggio.getTitolo());
                contenuto.setText(parcheggio.getContenuto());
                // The image loads only when a non-empty thumbnail URL exists; otherwise the
                // layout's default image content remains.
                if (parcheggio.getFeatured_image_thumbnail() != null && !parcheggio.getFeatured_image_thumbnail().equals("")) {
                    Picasso.get().load(parcheggio.getFeatured_image_thumbnail()).fit().into(image);
                }
                // The listener is set only after a successful parse, so it can rely on parcheggio
                // being non-null at click time.
                btn_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uri.parse does not validate the URL; if no installed app can handle the
                        // resulting ACTION_VIEW intent, startActivity throws outside this try
                        // block.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(parcheggio.getUrl()));
                        startActivity(browserIntent);
                    }
                });
            }
        }catch (Exception ex){
            Log.e("DettaglioParcheggi",ex.getMessage());
        }
    }
}
