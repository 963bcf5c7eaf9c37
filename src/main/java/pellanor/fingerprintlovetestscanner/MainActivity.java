/*
 * Entry screen that collects two names in text fields. When the start button is clicked, it
 * launches MainQuestions and passes them as the string extras "myname" and "name".
 */
package pellanor.fingerprintlovetestscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    /**
     * The start: both names are typed here and handed to MainQuestions as "myname" and "name".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fields are final so the anonymous click listener below can read them.
        final EditText myname=findViewById(R.id.myname);
        final EditText name=findViewById(R.id.name);
        Button start=findViewById(R.id.start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent  = new Intent(MainActivity.this, MainQuestions.class);
                // Text is read at click time, so edits made after onCreate are sent, and an empty
                // field sends an empty string.
                myIntent.putExtra("myname", myname.getText().toString());
                myIntent.putExtra("name", name.getText().toString());
                startActivity(myIntent);
            }
        });
    }
}
