/*
 * Shows the detail screen for one cave. It reads the numeric "id" extra from the launching Intent,
 * loads that stored record through DatabaseHandler and parses its JSON text with Parsing into a
 * Grotta. The result fills the title, the description, the thumbnail and the map button. The back
 * button is wired before the try block, so it still closes the screen when a later step throws;
 * every later failure is only logged.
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
import bridetec.solution.parcoetna.Model.Grotta;
import bridetec.solution.parcoetna.Model.GrottaDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Parsing;

import org.json.JSONObject;

public class DettaglioGrotte extends AppCompatActivity {
    Parsing parsing = new Parsing();
    Grotta grotta = null;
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
        setContentView(R.layout.activity_dettaglio_grotte);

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
            // Auto-unboxing the extra to int throws when "id" is absent, which jumps to the catch
            // block and leaves every view unfilled.
            id = (int) getIntent().getSerializableExtra("id");
            db = new DatabaseHandler(getApplicationContext());
            GrottaDB grottaDB = db.getGrotta(id);
            //create grotta
            if(grottaDB.getJson()!=null){
                JSONObject jsonObject = new JSONObject(grottaDB.getJson());
                grotta = parsing.parsingGrotta(jsonObject);
            }


            if (grotta != null) {
                titolo.setText(grotta.getTitolo());
                    contenuto.setText(grotta.getContenuto());
                // Null or empty thumbnail URLs are skipped; fit() scales the loaded image to the
                // ImageView's measured bounds.
                if (grotta.getFeatured_image_thumbnail() != null && !grotta.getFeatured_image_thumbnail().equals("")) {
                    Picasso.get().load(grotta.getFeatured_image_thumbnail()).fit().into(image);
                }

                btn_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // grotta is read when the button is clicked, and its URL opens in whatever
                        // app handles ACTION_VIEW for that URI.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(grotta.getUrl()));
                        startActivity(browserIntent);
                    }
                });
            }
        }catch (Exception ex){
            Log.e("DettaglioGrotte",ex.getMessage());
        }
    }
}
