package phonesdk;

/**
 * Stand-in for the phone's game SDK (music setting, payment, exit dialog); it takes no payment.
 * Music is on, pay answers unpaid and exit is confirmed, unless a test's own call sets otherwise.
 */
public class GameSdk {
	public interface Callback {
		void onResult(boolean yes);
	}

	private static boolean musicEnabled = true;
	private static boolean paid = false;
	private static boolean exitConfirmed = true;

	public static void initialize(){
		// the phone SDK sets itself up here; the stand-in has nothing to set up
	}

	public static boolean isMusicEnabled(){
		return musicEnabled;
	}

	public static void pay(int type, Callback callback){
		callback.onResult(paid);
	}

	public static void exit(Callback callback){
		callback.onResult(exitConfirmed);
	}

	public static void setMusicEnabled(boolean enabled){
		musicEnabled = enabled;
	}

	public static void setPaid(boolean answer){
		paid = answer;
	}

	public static void setExitConfirmed(boolean answer){
		exitConfirmed = answer;
	}
}
