/*
 * Declares an activity subclass that adds no behavior of its own.
 */
package sweet.face.policy.dragswipe.gui;

import androidx.appcompat.app.AppCompatActivity;

public class CutActivity extends AppCompatActivity {

}
