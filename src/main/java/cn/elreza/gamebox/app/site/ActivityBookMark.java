/*
 * Screen for adding or editing a saved website, plus a static saveBookmark that checks a URL and
 * stores it in SiteDatabase. A non-null "realname" extra switches the title to edit mode and
 * prefills both fields. Save and cancel clicks go to separate listener classes, and the save
 * listener gets realname.
 */
package cn.elreza.gamebox.app.site;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.app.sites.SiteDatabase;
import cn.elreza.gamebox.widget.TitleBar;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Add a favorite website
 */
public class ActivityBookMark extends Activity{
	EditText nameEdit;
	AutoCompleteTextView urlInput;
	private TextView saveView;

    /**
     * Uses nameEdit's window token, so it works only after onCreate has found nameEdit.
     */
    final void hideKeyboard(){
    	InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }
    
    /**
     * Returns true only when insertSite succeeds; each rejection shows a toast and returns false.
     */
    public static boolean saveBookmark(String realName, String name, String url, Activity activity) {
		boolean success = false;
		SiteDatabase db = new SiteDatabase(activity);
		// Any character above 255 rejects the URL, so text such as Chinese characters never
		// reaches the regex checks.
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) > 255 || url.charAt(i) < 0) {
				Toast.makeText(activity, "输入的地址有非法字符,请检查", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		String regEx = "[`~!$^*()+';',<>~！@#￥……（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(url.toLowerCase(Locale.getDefault()));
		boolean flag = false;// 需要验证
		if (m.find()) {
			flag = true;
			Toast.makeText(activity, "输入的网址有非法字符,请检查", Toast.LENGTH_SHORT)
					.show();
		}
		if (!flag) {
			String rexgType = "(http://|https://|www.)+[0-9A-Za-z:/[-]_#[?][=][.]]+";
			Pattern pd = Pattern.compile(rexgType, Pattern.CASE_INSENSITIVE);
			boolean isMat = pd.matcher(url.toLowerCase(Locale.getDefault()))
					.find();
			if (!isMat) {
				Toast.makeText(activity, "只支持收藏网站域名,请检查", Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder builder = new StringBuilder();
				if (!url.toLowerCase(Locale.getDefault()).startsWith("http"))
					builder.append("http://");
				url = builder.append(url).toString();
				if ("".equals(name) || name == null) {
					if (url.contains(".")) {
						name = url.substring(url.indexOf(".") + 1);
						int index = url.indexOf(".", 12);
						if (index == -1) {
							builder.append(".com");
							url = builder.toString();
						} else if (url.substring(index).length() == 1) {
							builder.append("com");
							url = builder.toString();
						}
					} else {
						name = url.substring(url.indexOf("//") + 2);
						url = builder.append(".com").toString();
					}
				}
				// The duplicate check runs only when adding (realName null); an edit always goes
				// to insertSite.
				if (realName == null && db.hasSite(url))
					Toast.makeText(activity, "已收藏过此站点", Toast.LENGTH_SHORT)
							.show();
				else {
					if (db.insertSite(name, url)) {
						success = true;
						Toast.makeText(activity, "站点收藏成功",	Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "站点收藏失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
		return success;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		ConfigUtils.init(this);
		
		String name = getIntent().getStringExtra("editname");
		String realName = getIntent().getStringExtra("realname");

		TitleBar titleBar = new TitleBar(this);
		titleBar.titleView.setText("添加站点");
		titleBar.setMenuVisible(false);
		titleBar.showBackButton();
		
		((Button)findViewById(R.id.book_save_mark)).setOnClickListener(new SaveClickListener(this, realName));

		nameEdit = (EditText)findViewById(R.id.book_input_url_name);
		urlInput = (AutoCompleteTextView)findViewById(R.id.book_input_url);
		urlInput.requestFocus();

		if (realName != null) {
			titleBar.titleView.setText("编辑站点");
			nameEdit.setText(name);
			urlInput.setText(realName);
		}
		saveView = (TextView)findViewById(R.id.book_cancel_mark);
		saveView.setOnClickListener(new CancelClickListener(ActivityBookMark.this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
			hideKeyboard();
	}
}
