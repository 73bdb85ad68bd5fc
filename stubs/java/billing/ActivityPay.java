package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment service the mall pays through (not part of the project): every
 * purchase answers unpaid, as RESULT_CANCELED with pay_result "unpaid" and the order's id.
 */
public class ActivityPay extends Activity {
    public static final String UNPAID = "unpaid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("order", getIntent().getStringExtra("order"));
        result.putExtra("pay_result", UNPAID);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
