/*
 * Draws one row of a voting result list: the answer text, its vote count, a bar sized by that
 * answer's share of all votes, and the rounded percentage. Every value is read at draw time from
 * the shared static VoteData.voting, VoteData.SCALE and ShowResult fields, so those must be set
 * first. Only the (Context, int) constructor sets position; the others leave it 0.
 */
package com.ralmevio.vote.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.ui.activities.ShowResult;

public class CustomListView extends View {

	/**
	 * Sizes are base values times VoteData.SCALE, rounded by +0.5; at SCALE 1.5, textX is 9, textY
	 * 8 and barHeight 23, so rowHeight is 70 (two bars plus three gaps).
	 */
	private int textX = (int) (6 * VoteData.SCALE + 0.5f);
	private int textY = (int) (5 * VoteData.SCALE + 0.5f);
	private int barHeight = (int) (15 * VoteData.SCALE + 0.5f);
	private int rowHeight = barHeight * 2 + textY * 3;
	private String percentString = "% ";
	private int screen_width;
	public int position;

	public CustomListView(Context context, int pos) {
		super(context);
		position = pos;
	}

	public CustomListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CustomListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	/**
	 * Reports neither this view nor any child as focusable, whatever its own settings.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}

	/**
	 * Ignores the parent's measure specs: the row is always the full screen width and rowHeight
	 * tall.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(ShowResult.screen_width, rowHeight);
	}

	protected void onDraw(Canvas canvas) {

		// Even and odd positions alternate backgrounds; the client's chosen answer is drawn
		// yellow, all others gray.
		if (position % 2 == 0) {
			setBackgroundColor(Color.BLACK);
		} else {
			setBackgroundColor(Color.rgb(32, 32, 32));
		}
		// Draw Answer Text
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		int selection = VoteData.voting.getClientChoice();
		if(selection == position){
	       textPaint.setColor(Color.YELLOW); 
	    }else{
	       textPaint.setColor(Color.GRAY);
	    }
		textPaint.setTextSize(barHeight);
		String item = VoteData.voting.getAnswer(position);
		// ascent() is negative, so y lies half the ascent below textY; the answer sits one more
		// textY lower, and the smaller vote count starts half a textX after the answer ends.
		float y = textY - textPaint.ascent() / 2;
		canvas.drawText(item, textX, y + textY, textPaint);
		float textWidth = textPaint.measureText(item);

		// Draw No of votes for answer
		textPaint.setTextSize(barHeight * 2 / 3);

		String noOfVotes = String.valueOf(VoteData.voting
				.getVoteCount(position));
		canvas.drawText(noOfVotes, textWidth + 2 * textX - textX / 2, y,
				textPaint);

		// Draw Progressbar

		int totalVotes = 0;
		for (int resultCount = 0; resultCount < VoteData.voting
				.getNoOfAnswers(); resultCount++) {
			totalVotes += VoteData.voting.getVoteCount(resultCount);
		}
		// With no votes, 0f/0 is NaN and the int cast gives 0; otherwise 2 of 3 votes is 66.67,
		// rounded to 67, and with a 480-pixel screen and textX 9 the bar spans 67 * 466 / 100 =
		// 312 pixels.
		float percent = VoteData.voting.getVoteCount(position) * 100f
				/ totalVotes;
		int intPercent = (int) (percent + 0.5);
		int fullWidth = ShowResult.screen_width - textX - 5;
		int currentX = textX;
		int currentY = textY * 2 + barHeight;

		int progressWidth = (intPercent * fullWidth) / 100;
		// width is the right edge of the bar, starting at textX
		int width = textX;
		if (progressWidth > 0 && progressWidth < 1) {
			width += 1;
		} else {
			width += progressWidth;
		}

		// The label starts one textX past the bar end; if it would reach the screen edge, with
		// wider padding in landscape, it moves back over the bar's end.
		int progressPosition = textX + width;
		if (ShowResult.screen_width > ShowResult.screen_height) {
			percentString = "%   ";
		} else {
			percentString = "% ";
		}
		if (progressPosition + textPaint.measureText(intPercent + percentString) >= ShowResult.screen_width) {
			progressPosition -= 2 * textX + textPaint.measureText(intPercent + "% ") + 3;
		}
		Paint progressBarPaint = new Paint();
		if (width != 0) {
			progressBarPaint.setColor(ShowResult.listItemColors[position]);
			progressBarPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(currentX, currentY, width, currentY
					+ barHeight, progressBarPaint);
		}

		Paint percentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		percentagePaint.setTextAlign(Paint.Align.LEFT);
		percentagePaint.setStyle(Paint.Style.FILL);
		if(selection == position){
			percentagePaint.setColor(Color.YELLOW); 
	    }else{
	    	percentagePaint.setColor(Color.GRAY);
	    }
		percentagePaint.setTextSize(barHeight);
		float textY2 = currentY - (progressBarPaint.ascent() * VoteData.SCALE + 0.5f) / 2;
		canvas.drawText(intPercent + "%", progressPosition, textY + textY2 + 2,percentagePaint);
	}
}
