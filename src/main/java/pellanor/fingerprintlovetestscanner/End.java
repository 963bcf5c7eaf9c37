/*
 * Shows the result screen. It reads two names and an int score from the launching intent's extras
 * and displays them as "myname & name" and as a percentage.
 */
package pellanor.fingerprintlovetestscanner;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class End extends AppCompatActivity {
    /**
     * The result: both names and the score that MainQuestions drew.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);
        // Expects the intent to carry extras with "myname", "name" and "score".
        Bundle b = getIntent().getExtras();
        TextView names=findViewById(R.id.names);
        TextView score=findViewById(R.id.score);
        names.setText(b.getString("myname") + " & " + b.getString("name"));
        // An int score of 87 shows as "87%".
        score.setText(b.getInt("score") + "%");
    }
}
