package app.countdown;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.SecurityMethodBase;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.view.ticket.IBorderStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base class for all components that implement or display counters
 * of some sort
 * 
 */
public abstract class CountdownView extends AppCompatTextView {

    /**
     * Reference to the parent canvas overlay.
     */
	private IBorderStrategy overlay;
	
	/**
	 * Runnable that performs a single tick of this view.
	 */
    private ViewRefresher ticker;

	/**
	 * Schedules the ticker at regular intervals.
	 */
	private Handler handler;
	
	/**
	 * Speeds up the ticking if true (e.g. making the counter text
	 * blink on expiry)
	 */
	private boolean fastTick = false;
	
	/**
	 * Alternates between visible and hidden mode on
	 * accelerated ticking.
	 */
	private boolean blinkHidden = false;

    /**
     * Contains the counter text default value.
     */
    private final String defaultText;

    /**
     * Maps for each security method's icon and text states,
     * containing all thresholds with their corresponding
     * text/icon that should be shown when the time left until
	 * view termination is less than that threshold.
     */
	private final Map<String, String> texts;
	
	/**
	 * Stores the thresholds from lower to higher.
	 */
    private ArrayList thresholds;

    /**
     * Initialises the ticker and stores the currently relevant value of text.
     * @param method the security method based on which to construct this view
     */
	public CountdownView(Context context, SecurityMethodBase method) {
		super(context);

		// Threshold keys that are not whole numbers are logged and skipped, so they can never be
		// selected even though their text stays in the map.
		defaultText = method.getSchemataDefault();
		texts = method.getSchemata();
		if ( texts != null ) {

		    thresholds = new ArrayList(texts.size());
			Iterator thresholdIterator = texts.keySet().iterator();
			while ( thresholdIterator.hasNext() ) {

			    try {

			        thresholds.add(Long.valueOf((String) thresholdIterator.next()));

                } catch(NumberFormatException e) {

			        Logger.logError("CountView", e.getClass().getSimpleName()+" in orderSchemataKeys: "+e.getMessage());

                }

			}

            // Sorting ascending is required because selectText returns the first threshold above
            // the remaining time, which must be the smallest one.
            Collections.sort(thresholds);

		}

		// The ticker is created once and reused, so removeCallbacks in setTicking can find every
		// pending post by identity.
		ticker = new ViewRefresher(this);
	}

	/**
	 * Constructs a counter view and sets the overlay manually.
	 * @param activity the current activity
	 * @param method the security method based on which to construct this view
	 * @param overlay the overlay that displays this view
	 */
	public CountdownView(RenteroTicketActivity activity, SecurityMethodBase method, IBorderStrategy overlay) {
		this(activity, method);
		this.overlay = overlay;
	}

	protected abstract void refresh();
	
	/**
	 * Returns the text that is to be displayed.
	 * @return the finished text
	 */
	protected abstract String buildText();

	/**
	 * Pads numbers smaller than ten with a preceding zero.
	 * @param n the number to process
	 * @return a string showing the same number
	 */
	private static String padTwoDigits(long n) {

        // Negative values also take this branch, so -5 becomes "0-5".
        if ( n <= 9 ) {

            return "0" + n;

        } else {

            return String.valueOf(n);

        }

    }
	
	/**
	 * Applies a formatting pattern, given by the ticket response data, to the given duration.
	 * When recognising patterns such as "%mm%", it uses TimeUnit.
	 * @param pattern format string, may contain patterns, such as "%mm%"
	 * @param elapsedMillis the milliseconds to convert
	 * @return the processed pattern with date contained
	 */
	protected static String formatDuration(String pattern, Long elapsedMillis) {

		long days,
			hours, 
			minutes,
			seconds;
		
		/* The calendar is set but not read afterwards. */
		Calendar duration = Calendar.getInstance(Locale.getDefault());
		duration.setTimeInMillis(elapsedMillis);
		
		// Days.
		if ( pattern.contains("%d%") || pattern.contains("%dd%") ) {

			days = TimeUnit.MILLISECONDS.toDays(elapsedMillis);
			// Each unit subtracts what it consumed so the smaller units only show the remainder;
			// without a day pattern, hours may exceed 23, e.g. 90000000 ms with "%H%:%mm%" gives
			// "25:00".
			elapsedMillis -= days * 1000 * 60 * 60 * 24;

			// When both the single and double form are present only the single one is replaced and
			// the other stays literally in the result.
			if ( pattern.contains("%d%") ) {

				pattern = pattern.replace("%d%", String.valueOf(days));

			}
			else {

				pattern = pattern.replace("%dd%", padTwoDigits(days));

			}

		}
		
		// Hours.
		if ( pattern.contains("%H%") || pattern.contains("%HH%") ) {
			
			hours = TimeUnit.MILLISECONDS.toHours(elapsedMillis);
			elapsedMillis -= hours * 1000 * 60 * 60;

			if ( pattern.contains("%H%") ) {

				pattern = pattern.replace("%H%", String.valueOf(hours));

			}
			else {

				pattern = pattern.replace("%HH%", padTwoDigits(hours));

			}

		}
		
		// Minutes.
		if ( pattern.contains("%m%") || pattern.contains("%mm%") ) {
			
			minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis);
			elapsedMillis -= minutes * 1000 * 60;

			if ( pattern.contains("%m%") ) {

				pattern = pattern.replace("%m%", String.valueOf(minutes));

			}
			else {

				pattern = pattern.replace("%mm%", padTwoDigits(minutes));

			}

		}
		
		// Seconds
		if ( pattern.contains("%s%") || pattern.contains("%ss%") ) {
			
			// Seconds are not subtracted afterwards, and the leftover milliseconds below one
			// second are truncated, e.g. 61500 ms gives 1 minute and 1 second.
			seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);

			if ( pattern.contains("%s%") ) {
				pattern = pattern.replace("%s%", String.valueOf(seconds));
			}
			else {
				pattern = pattern.replace("%ss%", padTwoDigits(seconds));
			}

		}

		return pattern;

	}
	
	/**
     * Writes out a text, which is the one matching the security method's remaining time.
	 */
	@Override
	protected final void onAttachedToWindow() {

		// The text is set before attachment completes so the first frame already shows the current
		// state rather than the default.
		refresh();
		setText(buildText());
		super.onAttachedToWindow();

	}

	/**
	 * Passes the new size on to the overlay.
	 */
    @Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlay != null) {
            overlay.setDimension(w, h);
        }
    }

	@Override
    protected final void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// The overlay is drawn in the scrolled coordinate space, so translating keeps it fixed
		// over the visible area while the text scrolls.
		canvas.translate(getScrollX(),getScrollY());
		
		if ( overlay != null ) {
		    overlay.drawBorder(canvas);
        }

	}

    @Override
    protected final void onDetachedFromWindow() {

		/*
		Attempts to clean memory up.
		 */
        System.gc();

		super.onDetachedFromWindow();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Ticking follows window focus, so the countdown pauses while another window is in front.
		setTicking(hasWindowFocus);
	}

	/**
	 * Returns how much time there is till view termination,
	 * in milliseconds.
	 * @return the actual time left until view termination
	 */
	protected abstract long remainingMillis();
	
	/**
	 * Returns the text that matches the actual time left
	 * until view termination.
	 * @return the message matching the current remaining time as reported
	 * by remainingMillis()
	 */
	protected final String selectText() {

		String flag;
		// Thresholds are compared in whole seconds; any fraction of a second left is dropped.
		long time = remainingMillis() / 1000;
		if ( thresholds != null ) {
            Iterator thresholdIterator = thresholds.iterator();
            while (thresholdIterator.hasNext()) {

                long threshold = (long) thresholdIterator.next();

                // A time equal to a threshold does not match it, so at exactly 60 seconds left a
                // 60 threshold is skipped for the next larger one.
                if (time < threshold) {

                    // Without texts the default text is shown.
                    if (texts != null) {
                        return texts.get(String.valueOf(threshold));
                    }

                }

            }
        }

		flag = defaultText;

		return flag;

	}
	
	/**
	 * Starts or terminates the ticking that dynamically alters the content
	 * of the view.
	 */
	public final void setTicking(boolean active) {

		// A null handler also starts ticking, so a first call with false still schedules a tick.
		if ( active || handler == null ) {

		    handler = new Handler();
            handler.postDelayed(ticker, 1000);

        }
        else {

            handler.removeCallbacks(ticker);
            handler = null;

        }

	}
	
	/**
	 * Checks whether the view has finished.
	 * 
	 * @return reports back the state of whether or not the view is finished
	 */
	protected abstract boolean isActive();
	
	/**
	 * Initiates faster ticking (e.g. blinking).
	 */
	public final void accelerate() {
		
		fastTick = true;
		
	}
	
	/**
	 * Performs one tick of the given view and schedules the next one.
	 */
	public static void tick(CountdownView view) {

		long delay;

		// Ticking stops for good once isActive reports true; it resumes only through a new
		// setTicking call.
		if ( view.handler == null || view.isActive() ) {

			// Stops ticking when this element reports it is finished.
			if ( view.handler != null ) {

				view.blinkHidden = false;
				view.setVisibility(VISIBLE);
				view.refresh();
				view.setText(view.buildText());

			}
			return;

        }

        delay = view.fastTick ? 500 : 1000;

		// In fast mode each pair of 500 ms ticks hides then shows the view, giving one blink per
		// second; the text is only refreshed on the visible half.
		if ( view.fastTick && !view.blinkHidden ) {
			
			// Makes the view blink by alternating between hidden and visible.
			view.blinkHidden = true;
			view.setVisibility(INVISIBLE);
			
		}
		else {
			
			view.blinkHidden = false;
			view.setVisibility(VISIBLE);
			view.refresh();
			view.setText(view.buildText());

		}

		// Each tick schedules the next, so only one callback is pending at a time per handler.
		view.handler.postDelayed(view.ticker, delay);

	}

}
