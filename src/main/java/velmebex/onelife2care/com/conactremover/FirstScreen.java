/*
 * Launches the contact screens and keeps the ad state they read through static fields, so every
 * screen in the process sees the same values. onCreate loads stop_ads, asks for the contacts
 * permissions and wires four buttons. OpencreateTimer restarts the one countdown that lowers
 * AdssecondsRemaining to 0.
 */
package velmebex.onelife2care.com.conactremover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The launcher: opens the four contact screens and asks for the contacts permissions. It also
 * holds the ad state the screens share: stop_ads, and the gap after a closed interstitial in
 * which deletes skip the ad.
 */
public class FirstScreen extends AppCompatActivity {

	/**
	 * Length in seconds of the gap that OpencreateTimer starts.
	 */
	private static final int AD_GAP_SECONDS = 60;

	/**
	 * Loaded from preferences on every onCreate, so a FirstScreen created after the stored value
	 * changes sees the new value.
	 */
	public static boolean stop_ads;

	/**
	 * Seconds left in the gap; the screens try an interstitial only while it is 0.
	 */
	public static int AdssecondsRemaining = 0;

	private static CountDownTimer adGapTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_screen);
		// An unset "stopads" key reads as true.
		stop_ads = getSharedPreferences("MyPref", MODE_PRIVATE).getBoolean("stopads", true);

		String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
		// Both permissions are requested together as soon as one is missing, and the break keeps
		// it to a single request.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, permissions, 1);
				break;
			}
		}

		findViewById(R.id.multiple).setOnClickListener(v -> startActivity(new Intent(this, DeleteMultilple.class)));
		findViewById(R.id.whatsapp).setOnClickListener(v -> startActivity(new Intent(this, DeleteWhatsApp.class)));
		findViewById(R.id.gmail).setOnClickListener(v -> startActivity(new Intent(this, GetGmailContacts.class)));
		findViewById(R.id.duplicates).setOnClickListener(v -> startActivity(new Intent(this, FindDuplicateContact.class)));
	}

	/**
	 * Starts the gap after an interstitial was closed, counting AdssecondsRemaining down in
	 * seconds to 0. A new call starts the gap again from its full length.
	 */
	public static void OpencreateTimer() {
		// Without the cancel, an older countdown would keep ticking, and its onFinish would zero
		// the new gap early.
		if (adGapTimer != null) {
			adGapTimer.cancel();
		}
		AdssecondsRemaining = AD_GAP_SECONDS;
		adGapTimer = new CountDownTimer(AD_GAP_SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 30000 ms left gives (30000 + 999) / 1000 = 30, and 29001 ms still
				// gives 30. Ticks therefore never reach 0; only onFinish does.
				AdssecondsRemaining = (int) ((millisUntilFinished + 999) / 1000);
			}

			@Override
			public void onFinish() {
				AdssecondsRemaining = 0;
			}
		}.start();
	}
}
