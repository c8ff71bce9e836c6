/*
 * Builds the main-menu overlay in code: five image buttons with see-through backgrounds are placed
 * in one RelativeLayout, and all of them report to a single click listener that the caller
 * supplies. Four buttons form a column up the right edge, with facebook at the bottom and then
 * achievement, rank and openfeint above it. The sponsorpay button sits alone at the bottom-left.
 * The caller gets the layout from getView to attach it, and calls releaseResources when the menu
 * is no longer shown.
 */
package ch.seed.two.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ch.seedtwo.market.R;

public class MainMenuUi
{
	/**
	 * The buttons get these view IDs. The shared listener can switch on View.getId() to tell which
	 * button was pressed, and the ABOVE rules use them as anchors, so each must stay distinct
	 * within this layout.
	 */
	public static final int ID_OPENFEINT = 99;
	public static final int ID_RANK = 100;
	public static final int ID_ACHIEVEMENT = 101;
	public static final int ID_FACEBOOK = 102;
	public static final int ID_SPONSORPAY = 103;
	
	private final RelativeLayout rLayout;

	public MainMenuUi(Activity activity, View.OnClickListener onclick)
	{
		Context context = activity.getApplicationContext();
		rLayout = new RelativeLayout(context);

		final ImageButton openfeintBtn = new ImageButton(context);
		openfeintBtn.setImageResource(R.drawable.openfeint);
		openfeintBtn.setId(ID_OPENFEINT);
		// A background alpha of 0 hides the standard button frame, so only the image shows.
		openfeintBtn.getBackground().setAlpha(0);
		
		final ImageButton rankBtn = new ImageButton(context);
		rankBtn.setImageResource(R.drawable.rank);
		rankBtn.setId(ID_RANK);
		rankBtn.getBackground().setAlpha(0);
		
		final ImageButton achievementBtn = new ImageButton(context);
		achievementBtn.setImageResource(R.drawable.achivement);
		achievementBtn.setId(ID_ACHIEVEMENT);
		achievementBtn.getBackground().setAlpha(0);
		
		final ImageButton facebookBtn = new ImageButton(context);
		facebookBtn.setImageResource(R.drawable.facebook);
		facebookBtn.setId(ID_FACEBOOK);
		facebookBtn.getBackground().setAlpha(0);
		
		final ImageButton sponsorPayBtn = new ImageButton(context);
		sponsorPayBtn.setImageResource(R.drawable.earnpoints);
		sponsorPayBtn.setId(ID_SPONSORPAY);
		sponsorPayBtn.getBackground().setAlpha(0);

		// One listener serves all five buttons, so it has to branch on the ID constants above.
		openfeintBtn.setOnClickListener(onclick);
		rankBtn.setOnClickListener(onclick);
		achievementBtn.setOnClickListener(onclick);
		facebookBtn.setOnClickListener(onclick);
		sponsorPayBtn.setOnClickListener(onclick);
		
		final DisplayMetrics dm = new DisplayMetrics();
		// Screen metrics are read from the activity's window so the margins can scale with screen
		// density.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// This is 5 dp converted to pixels and truncated. For example, density 1.5 gives 7 px, and
		// the bottom-row buttons then use margin/2, which is 3 px.
		final int margin = (int)(5*dm.density);

		final RelativeLayout.LayoutParams rlp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp0.rightMargin = margin;
		rlp0.bottomMargin = margin/2;
		// Facebook is the anchor of the right column, so it must already have its ID before the
		// next rule refers to it. Each later button is placed ABOVE the ID of the one added just
		// before it.
		rLayout.addView(facebookBtn, rlp0);

		final RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp1.addRule(RelativeLayout.ABOVE, facebookBtn.getId());
		rlp1.bottomMargin = margin;
		rlp1.rightMargin = margin;
		rLayout.addView(achievementBtn, rlp1);
		
		final RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp2.addRule(RelativeLayout.ABOVE, achievementBtn.getId());
		rlp2.bottomMargin = margin;
		rlp2.rightMargin = margin;
		rLayout.addView(rankBtn, rlp2);
		
		final RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp3.addRule(RelativeLayout.ABOVE, rankBtn.getId());
		rlp3.bottomMargin = margin;
		rlp3.rightMargin = margin;
		rLayout.addView(openfeintBtn, rlp3);
		
		final RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp4.leftMargin = margin;
		rlp4.bottomMargin = margin/2;
		// Sponsorpay uses the same half bottom margin as facebook, so the two bottom buttons sit
		// at the same height on opposite sides.
		rLayout.addView(sponsorPayBtn, rlp4);
	}
	
	/**
	 * Returns the same layout on every call; building the menu again requires a new MainMenuUi.
	 */
	public View getView()
	{
		return rLayout;
	}
	
	/**
	 * Clears the callback of each ImageButton's drawable so the drawables no longer refer back to
	 * their views. The buttons themselves stay in the layout. The instanceof test skips any child
	 * that is not an ImageButton, although the constructor adds only ImageButtons.
	 */
	public void releaseResources()
	{
		final int size = rLayout.getChildCount();
		for(int i=0; i<size; ++i)
		{
			final View view = rLayout.getChildAt(i);
			if(view instanceof ImageButton)
			{
				((ImageButton)view).getDrawable().setCallback(null);
			}
		}
	}
}
