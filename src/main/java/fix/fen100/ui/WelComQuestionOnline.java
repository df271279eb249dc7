/*
 * Shows an intro screen for asking a question; its only listener is on the goto_next button, which
 * opens QuestionOnline.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;

public class WelComQuestionOnline extends BaseActivity implements
		View.OnClickListener {

	Button gotoNextButton;
	ImageView imageview;
	Button submiteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_question_online_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "我要提问", "");
		gotoNextButton = (Button) this.findViewById(R.id.goto_next);
		gotoNextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored. This screen does not finish, so Back from the question screen
		// returns here.
		switch (v.getId()) {
		case R.id.goto_next:
			Intent intent = new Intent(this, QuestionOnline.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
