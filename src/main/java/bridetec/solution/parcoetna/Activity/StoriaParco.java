/*
 * Shows a static park-history layout whose only wired control, the back button, closes the screen.
 */
package bridetec.solution.parcoetna.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import bridetec.solution.parcoetna.R;

public class StoriaParco extends AppCompatActivity {
    Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storia_parco);

        btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() pops this activity, returning the user to the screen that launched it.
                finish();
            }
        });
    }
}
