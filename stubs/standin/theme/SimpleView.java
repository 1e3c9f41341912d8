// Stand-in for a store theme's plug-in: the call-screen code a theme ships in its abc1.jar, entry
// class <packageName>.SimpleView (an ISimpleView). The stand-in server's published themes name this
// package, and the app's plug-in loader finds the class through its parent class loader. It shows a
// plain call screen: the theme's call_bg.png behind the number, the call timer and the buttons that
// hand the choice back to the app (incoming: refuse, answer; outgoing: hang up).
package standin.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mmo.custom.GifView;
import com.mmo.custom.IPhoneStatusListener;
import com.mmo.custom.ISimpleView;

public class SimpleView implements ISimpleView {
	private final Context context;
	private final IPhoneStatusListener listener;
	private final String themeDir;
	private final TextView phone;
	private final Chronometer time;
	private final GifView gif;
	private View callIn, callOut;

	public SimpleView(Context context, IPhoneStatusListener listener, String themeDir) {
		this.context = context;
		this.listener = listener;
		this.themeDir = themeDir;
		phone = new TextView(context);
		time = new Chronometer(context);
		gif = new GifView(context);
	}

	/** the call screen: the theme's background, the number, the timer, then the buttons */
	private View screen(String... buttons) {
		LinearLayout screen = new LinearLayout(context);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setBackground(Drawable.createFromPath(themeDir + "/res/drawable/call_bg.png"));
		screen.addView(phone);
		screen.addView(time);
		for (final String text : buttons) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (text.equals("接听")) {
						listener.answerPhone();
					} else {
						listener.refusePhone();
					}
				}
			});
			screen.addView(button);
		}
		return screen;
	}

	public View getCallOutView() {
		if (callOut == null) {
			callOut = screen("挂断");
		}
		return callOut;
	}

	public View getCallInView() {
		if (callIn == null) {
			callIn = screen("拒接", "接听");
		}
		return callIn;
	}

	public Chronometer getTimeView() {
		return time;
	}

	public TextView getPhoneView() {
		return phone;
	}

	public void setImageSignView(Bitmap bitmap, int size) {
	}

	public GifView getGifImageSignView() {
		return gif;
	}

	public String getImageSize() {
		return "0";
	}
}
