package com.bravevan.mediaplayer.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user of the phone sees, as text: the activity in front with its visible texts,
 * buttons and lists, the open dialog, new toasts, what was started in other apps, the
 * notification and the player.
 */
public class Screen {

	private final Phone phone;
	private int toastsSeen;

	public Screen(Phone phone) {
		this.phone = phone;
	}

	public String read() {
		StringBuilder out = new StringBuilder();
		Activity front = phone.front();
		out.append("front: ").append(front == null ? "(home screen)" : front.getClass().getSimpleName()).append('\n');
		if (front != null)
			views(front.getWindow().getDecorView(), "  ", out);
		Dialog dialog = phone.dialog();
		if (dialog != null)
			dialog(dialog, out);
		List<Toast> toasts = shadowOf(phone.app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Object shadow = Shadow.extract(toasts.get(toastsSeen));
			out.append("toast: ").append((String) ReflectionHelpers.getField(shadow, "text")).append('\n');
		}
		for (Intent intent : phone.startedElsewhere())
			out.append("started: ").append(started(intent)).append('\n');
		View notification = phone.notificationView();
		if (notification != null) {
			List<String> texts = new ArrayList<String>();
			texts(notification, texts);
			out.append("notification: ").append(String.join(" | ", texts)).append('\n');
		}
		MediaPlayer player = phone.player();
		if (player != null) {
			ShadowMediaPlayer shadow = Shadow.extract(player);
			out.append("player: ").append(shadow.getState());
			if (shadow.getDataSource() != null)
				out.append(' ').append(phone.playing() == null ? "(a file that is not on the phone)" : "sdcard/" + phone.playing()).append(' ')
						.append(player.isPlaying() ? "playing " : "paused ")
						.append(player.getCurrentPosition() / 1000).append(" of ")
						.append(player.getDuration() / 1000).append(" s");
			out.append('\n');
		}
		return out.toString();
	}

	private void dialog(Dialog dialog, StringBuilder out) {
		out.append("dialog:");
		if (dialog instanceof AlertDialog) {
			ShadowAlertDialog shadow = Shadow.extract(dialog);
			if (shadow.getTitle() != null && shadow.getTitle().length() > 0)
				out.append(" title \"").append(shadow.getTitle()).append('"');
			if (shadow.getMessage() != null && shadow.getMessage().length() > 0)
				out.append(" message \"").append(shadow.getMessage()).append('"');
			ListView items = ((AlertDialog) dialog).getListView();
			if (items != null) {
				out.append(" items [");
				for (int i = 0; i < items.getCount(); i++) {
					out.append(i == 0 ? "" : ", ").append(items.getAdapter().getItem(i));
					if (items.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE
							&& items.getCheckedItemPosition() == i)
						out.append(" (chosen)");
				}
				out.append(']');
			}
			out.append(" buttons [");
			String separator = "";
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
					AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					out.append(separator).append(button.getText());
					separator = ", ";
				}
			}
			out.append("]\n");
		} else {
			out.append('\n');
			views(dialog.getWindow().getDecorView(), "  ", out);
		}
	}

	/** The visible texts, buttons and lists under view, leaving out what has no size or an opaque view covers. */
	private void views(View view, String indent, StringBuilder out) {
		if (!view.isShown() || view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0))
			return;
		if (view instanceof AbsListView) {
			list((AbsListView) view, indent, out);
			return;
		}
		if (view instanceof TextView) {
			View control = labelled(view);
			out.append(indent).append(name(control != null ? control : view)).append(": \"").append(((TextView) view).getText()).append('"');
			if (view instanceof CompoundButton)
				out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
			out.append('\n');
		} else if (view instanceof ImageButton && !hasWord(view)) {
			out.append(indent).append(name(view)).append(": (image button)\n");
		} else if (view instanceof ProgressBar) {
			ProgressBar bar = (ProgressBar) view;
			out.append(indent).append(name(view)).append(": ").append(bar.getProgress())
					.append(" of ").append(bar.getMax()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int first = group instanceof FrameLayout ? coveredBelow(group) : 0;
			for (int i = first; i < group.getChildCount(); i++)
				views(group.getChildAt(i), indent, out);
		}
	}

	/**
	 * The control that a word with no id of its own names: its clickable parent, or the clickable
	 * view under its middle, which a touch on the word reaches. Null for any other view.
	 */
	private static View labelled(View word) {
		if (!(word instanceof TextView) || word.getId() != View.NO_ID || word.isClickable()
				|| !(word.getParent() instanceof ViewGroup))
			return null;
		ViewGroup parent = (ViewGroup) word.getParent();
		if (parent.isClickable() && parent.getId() != View.NO_ID)
			return parent;
		for (int i = parent.indexOfChild(word) - 1; i >= 0; i--) {
			View under = parent.getChildAt(i);
			int x = (word.getLeft() + word.getRight()) / 2, y = (word.getTop() + word.getBottom()) / 2;
			if (under.isShown() && under.isClickable() && under.getId() != View.NO_ID && under.getLeft() <= x
					&& x < under.getRight() && under.getTop() <= y && y < under.getBottom())
				return under;
		}
		return null;
	}

	/** Whether a word lies over that control (then the word stands for it). */
	private static boolean hasWord(View control) {
		ViewGroup parent = (ViewGroup) control.getParent();
		for (int i = parent.indexOfChild(control) + 1; i < parent.getChildCount(); i++) {
			if (labelled(parent.getChildAt(i)) == control)
				return true;
		}
		return false;
	}

	/** In a FrameLayout, the children drawn before the last opaque child that fills it are hidden. */
	private static int coveredBelow(ViewGroup group) {
		for (int i = group.getChildCount() - 1; i > 0; i--) {
			View child = group.getChildAt(i);
			if (child.isShown() && child.getWidth() == group.getWidth()
					&& child.getHeight() == group.getHeight() && group.getWidth() > 0 && opaque(child))
				return i;
		}
		return 0;
	}

	/** A view is opaque when its background is, or when a shown child that fills it is. */
	private static boolean opaque(View view) {
		if (view.getBackground() instanceof ColorDrawable)
			return ((ColorDrawable) view.getBackground()).getAlpha() == 255;
		if (view.getBackground() != null)
			return view.getBackground().getOpacity() == PixelFormat.OPAQUE;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.isShown() && child.getWidth() == view.getWidth()
						&& child.getHeight() == view.getHeight() && opaque(child))
					return true;
			}
		}
		return false;
	}

	/** Each item of a list or grid as its row shows it: its texts, and its shown images by id. */
	private void list(AbsListView list, String indent, StringBuilder out) {
		Adapter adapter = list.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		out.append(indent).append(name(list)).append(" (").append(count).append(" items)\n");
		for (int i = 0; i < count; i++)
			out.append(indent).append("  ").append(i).append(": ").append(row(list, i)).append('\n');
	}

	/** Item N of a list or grid as its row shows it: its texts, and its shown images by id. */
	String row(AbsListView list, int item) {
		View row = list.getAdapter().getView(item, null, list);
		List<String> texts = new ArrayList<String>();
		texts(row, texts);
		List<String> images = new ArrayList<String>();
		images(row, images);
		return String.join(" | ", texts) + (images.isEmpty() ? "" : "  " + images);
	}

	/** The texts of the visible text views under view, a check box's as [on] or [off]. */
	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof CompoundButton)
			out.add((((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " [on]" : " [off]")).trim());
		else if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private void images(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ImageView && view.getId() != View.NO_ID)
			out.add(name(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				images(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private String name(View view) {
		if (view.getId() == View.NO_ID)
			return "-";
		try {
			return phone.app.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return "#" + view.getId();
		}
	}

	private static String started(Intent intent) {
		StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null)
			out.append(' ').append(intent.getData());
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (inner != null) {
			out.append(" of ").append(inner.getAction());
			if (inner.getPackage() != null)
				out.append(" to ").append(inner.getPackage());
			if (inner.getType() != null)
				out.append(" type ").append(inner.getType());
			if (inner.getStringExtra(Intent.EXTRA_TEXT) != null)
				out.append(" text \"").append(inner.getStringExtra(Intent.EXTRA_TEXT)).append('"');
		}
		return out.toString();
	}
}
