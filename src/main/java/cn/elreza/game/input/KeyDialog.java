/*
 * Activity shown as a dialog for picking combination keys for one game. onCreate reads the key
 * file path and a disc flag from the launching Intent, loads any saved key items, and wires the
 * list adapter and three buttons to onClick. Four preset and four custom flags sit in public
 * arrays. Save writes all eight to the key file, reset clears them and deletes the file, and both
 * save and back finish with RESULT_OK.
 */
package cn.elreza.game.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.GameEnvHelper;
import cn.elreza.ko.R;
import cn.elreza.ko.util.AppPathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyDialog extends Activity implements View.OnClickListener {

    /**
     * Flags for the four preset keys; they are written before the custom flags in the saved line.
     */
    public boolean[] keyStates = new boolean[4];
    public boolean[] customKeyStates = new boolean[4];

    private ListView listView;
    private Button positiveButton, negativeButton, neutralButton;
    private CombinationKeyAdapter adapter;
    private TextView titleView;

    Context context;

    /**
     * Path of the key file, from the "gamekey" extra; it may be null, which skips loading and
     * reset deletion.
     */
    private String keyFilePath;
    private String savesDir = AppPathUtils.getAppRootPath() + "saves/";
    boolean keyContainCD = false;// 判断key是否包含光盘选项

    String[] keyItems = null;
    boolean isBusy = false;
    boolean isLocked = false;
    boolean initialized;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positiveButton) {
            // Saving needs at least one of the eight flags set; otherwise only a toast is shown
            // and the dialog stays open.
            if (!keyStates[0] && !keyStates[1] && !keyStates[2] && !keyStates[3]

                    && !customKeyStates[0] && !customKeyStates[1] && !customKeyStates[2] && !customKeyStates[3]

            ) {
                Toast.makeText(this, context.getString(R.string.select_key_save), Toast.LENGTH_LONG).show();
            } else {
                StringBuffer sb = new StringBuffer();
                // Saved format is eight comma-joined booleans, e.g.
                // "true,false,false,false,false,true,false,false" for preset key 1 and custom key
                // 2.
                sb.append(keyStates[0] + "," + keyStates[1] + "," + keyStates[2] + "," + keyStates[3]);
                sb.append("," + customKeyStates[0] + "," + customKeyStates[1] + "," + customKeyStates[2] + "," + customKeyStates[3]);

                String str = sb.toString();
                File dir = new File(savesDir);
                try {
                    if (!dir.exists()) {
                        // mkdir makes only the last folder level, so the app root folder must
                        // already exist.
                        dir.mkdir();
                    }
                    File file = new File(keyFilePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the stream truncates an existing file, so the new line replaces the
                    // old one rather than being appended.
                    FileOutputStream os = new FileOutputStream(file);
                    BufferedOutputStream bs = new BufferedOutputStream(os);
                    try {
                        bs.write(str.getBytes());
                        bs.flush();
                    } finally {
                        // The nested finally closes the raw stream even when closing the buffered
                        // one throws.
                        try {
                            bs.close();
                        } finally {
                            os.close();
                        }
                    }
                } catch (IOException e) {
                    // After a write failure the message is shown, but the dialog still returns
                    // RESULT_OK and closes below.
                    Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                }
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        } else if (id == R.id.negativeButton) {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.neutralButton) {
            if (keyStates.length > 3 && customKeyStates.length > 3) {
                keyStates[0] = false;
                keyStates[1] = false;
                keyStates[2] = false;
                keyStates[3] = false;

                customKeyStates[0] = false;
                customKeyStates[1] = false;
                customKeyStates[2] = false;
                customKeyStates[3] = false;

                // Tells the adapter its data changed so the list redraws with every key cleared.
                adapter.notifyDataSetChanged();

            }
            // With no key file path only the flags are cleared; the dialog stays open in both
            // cases, and the toast appears only if a file was deleted.
            if (keyFilePath != null) {
                File file = new File(keyFilePath);
                if (file.exists()) {
                    file.delete();
                    Toast.makeText(this, context.getString(R.string.clear_custom_key), Toast.LENGTH_LONG).show();
                }
                setResult(RESULT_OK, new Intent());
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combinationkey_dialog);
        Intent intent = getIntent();

        keyFilePath = intent.getStringExtra("gamekey");
        keyContainCD = intent.getBooleanExtra("keyContainCD", false);
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.dialog_items);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        neutralButton = (Button) findViewById(R.id.neutralButton);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        initialized = true;
        if (keyFilePath != null) {
            // Stays null when no path was given.
            keyItems = GameEnvHelper.loadKeyConfig(keyFilePath);
        }
        // Set here because onClick reads strings through context.
        context = this;
        adapter = new CombinationKeyAdapter(this);
        neutralButton.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        negativeButton.setText(R.string.back);
        neutralButton.setText(R.string.reset_key);
        positiveButton.setText(R.string.save);

        titleView.setText(R.string.emu_combinationkey);

        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon would not show at the intended size.
        Drawable img = getResources().getDrawable(R.drawable.dialog_icon_setting);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        titleView.setCompoundDrawables(img, null, null, null); // 设置左图标

        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }
}
