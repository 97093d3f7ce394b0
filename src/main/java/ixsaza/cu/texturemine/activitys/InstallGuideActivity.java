/*
 * Shows an install guide, or a submission screen when the launching intent carries a true "submit"
 * extra. On that screen the button builds a mailto URI holding recipient, subject and a fill-in
 * template body. It hands the URI to whichever app handles SENDTO.
 */
package ixsaza.cu.texturemine.activitys;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ixsaza.cu.texturemine.R;

public class InstallGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so the guide layout is the default.
        if (getIntent().getBooleanExtra("submit", false)) {
            setContentView(R.layout.activity_submit);
            Button submit = (Button) findViewById(R.id.button_submit);
            submit.setOnClickListener(new SubmitClickListener());

            return;
        }
        setContentView(R.layout.activity_guide);
    }

    @SuppressLint("WrongConstant")
    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Subject and body are URI-encoded so their spaces and newlines survive inside the
            // mailto URI.
            String uriString = "mailto:" + "support@mail.example" +
                    "?subject=" + Uri.encode("Submit work or ask Question") +
                    "&body=" + Uri.encode("If you submit your work to us, fill in " +
                    "the following fields:\n    1. Title:\n    2. Type: \n    3. Version:\n    " +
                    "4. Creator:\n    5. Description:\n    6. Don't forget attach Screenshot(s) and Work " +
                    "file (.zip)\n");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(uriString));
            // With no app registered for SENDTO, startActivity throws, and the toast points the
            // user to a browser instead of crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Emails apps not found! Try send email through browser.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
