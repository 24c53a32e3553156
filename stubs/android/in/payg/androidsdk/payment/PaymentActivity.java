// Stand-in for the PayG Android SDK's payment screen (in.payg.androidsdk.payment.PaymentActivity),
// which no registry serves. It takes no payment: on start it finishes at once with RESULT_CANCELED
// and a result Intent whose "result" extra is "failed", so the caller sees an unpaid order.
package in.payg.androidsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", "failed");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
