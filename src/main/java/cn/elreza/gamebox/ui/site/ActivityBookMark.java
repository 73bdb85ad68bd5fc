/*
 * Lets the user add a site bookmark by name and address, with both fields prefilled when the
 * "realname" extra carries an address and "editname" its name. saveBookmark checks the address,
 * completes it, derives a name when none is given, and stores it through SiteDatabase, reporting
 * every outcome with a toast and returning true only after a successful insert. The back, clear
 * and save buttons are wired to separate listener classes.
 */
package cn.elreza.gamebox.ui.site;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.sites.SiteDatabase;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Pattern;

public class ActivityBookMark
extends Activity {
    private final String tag = "BookMark";
    EditText nameEdit;
    EditText urlEdit;
    private TextView saveButton;

    /**
     * Lets the static saveBookmark read string resources through the activity it is handed.
     */
    final String getStringRes(int resId) {
        return this.getResources().getString(resId);
    }

    /**
     * Uses nameEdit's window token, so the keyboard is hidden for this activity's window whichever
     * field has focus.
     */
    final void hideKeyboard() {
        ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.nameEdit.getWindowToken(), 0);
    }

    // Validates the entered address and stores it; returns true when the bookmark was saved
    static boolean saveBookmark(ActivityBookMark mark, String originalUrl, String name, String url, Activity activity) {
        boolean saved = false;
        SiteDatabase dao = new SiteDatabase(activity);
        // Any character above code point 255 rejects the address, so an address containing CJK
        // characters fails here before any pattern is tried.
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) > '\u00ff' || url.charAt(i) < '\0') {
                Toast.makeText(activity, mark.getStringRes(R.string.bookmark_invalid_char), Toast.LENGTH_SHORT).show();
                return saved;
            }
        }
        // All checks use this lower-cased form.
        String lowerUrl = url.toLowerCase(Locale.getDefault());
        boolean invalid;
        // An address containing any character of this punctuation set is rejected with the same
        // invalid-character toast.
        if (Pattern.compile("[`~$^*()';',<>~\uff01\uffe5\u2026\u2026\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
                .matcher(lowerUrl).find()) {
            Toast.makeText(activity, mark.getStringRes(R.string.bookmark_invalid_char), Toast.LENGTH_SHORT).show();
            invalid = true;
        } else {
            invalid = false;
        }
        if (!invalid) {
            if (!Pattern.compile("(http://|https://|www.)+[0-9A-Za-z:/[-]_#[?][=][.]]+", 2).matcher(lowerUrl).find()) {
                Toast.makeText(activity, mark.getStringRes(R.string.bookmark_invalid_url), Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder builder;
                if (!lowerUrl.startsWith("http")) {
                    builder = new StringBuilder("http://");
                } else {
                    builder = new StringBuilder();
                }
                String fullUrl = builder.append(url).toString();
                if ("".equals(name) || name == null) {
                    // No name given: derive it from the address and complete a missing domain suffix
                    if (fullUrl.contains(".")) {
                        name = fullUrl.substring(fullUrl.indexOf(".") + 1);
                        int dotIndex = fullUrl.indexOf(".", 12);
                        if (dotIndex == -1) {
                            fullUrl = builder.append(".com").toString();
                        } else {
                            fullUrl = fullUrl.substring(dotIndex).length() == 1 ? builder.append("com").toString() : fullUrl;
                        }
                    } else {
                        name = fullUrl.substring(fullUrl.indexOf("//") + 2);
                        fullUrl = builder.append(".com").toString();
                    }
                }
                // The duplicate check runs only when no original address was passed; otherwise the
                // insert is attempted even if the address already exists.
                if (originalUrl == null && dao.hasSite(fullUrl)) {
                    Toast.makeText(activity, mark.getStringRes(R.string.bookmark_exists), Toast.LENGTH_SHORT).show();
                } else if (dao.insertSite(name, fullUrl)) {
                    Toast.makeText(activity, mark.getStringRes(R.string.bookmark_added), Toast.LENGTH_SHORT).show();
                    saved = true;
                } else {
                    Toast.makeText(activity, mark.getStringRes(R.string.bookmark_add_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return saved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_bookmark);
        String urlName = this.getIntent().getStringExtra("editname");
        final String appUrl = this.getIntent().getStringExtra("realname");
        ((ImageView)this.findViewById(R.id.bookmark_back)).setOnClickListener(new BackClickListener(this));
        ((Button)this.findViewById(R.id.bookmark_clear)).setOnClickListener(new ClearClickListener(this, appUrl));
        this.nameEdit = (EditText)this.findViewById(R.id.bookmark_sitename);
        this.urlEdit = (EditText)this.findViewById(R.id.bookmark_siteurl);
        this.urlEdit.requestFocus();
        // Both fields are prefilled only when the address extra is present.
        if (appUrl != null) {
            this.nameEdit.setText(urlName);
            this.urlEdit.setText(appUrl);
        }
        this.saveButton = (TextView)this.findViewById(R.id.bookmark_save);
        this.saveButton.setOnClickListener(new SaveClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.getWindow().getAttributes().softInputMode == 4) {
            this.hideKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
