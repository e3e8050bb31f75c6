/*
 * MainScreen brings up the launcher activity, and 10 s of looper time pass before anything is
 * read. Views are named by resource entry name and text, and scene children by whichever Objetos
 * getter returns that same object. The decor view is then drawn into an ARGB bitmap the window's
 * size.
 */
package br.com.dalvelio.realbass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start in the Robolectric host, behind App's security check (the host's application
 * is a plain android.app.Application): it launches the launcher activity, lets it load, prints what
 * the screen shows (its views, then the scene's sprites) and saves a PNG of the window in
 * target/start.png. Not a test (surefire leaves it out): mvn -B -o test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		MainScreen screen = new MainScreen();
		MainScreen.idle(10000); // the logo's fade, then the banner
		View window = screen.activity.getWindow().getDecorView();
		System.out.println("Views:");
		printView(window, "  ");
		System.out.println("Scene sprites (z-order):");
		Scene scene = screen.scene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			printSprite(screen.objetos(), scene.getChild(i));
		}
		// The faded loading backdrop waits, removed, for a frame to finish it; this host draws none.
		((ViewGroup) screen.activity.findViewById(R.id.geral)).clearDisappearingChildren();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 has no effect; the path is relative to the
			// working directory, whose target folder must already exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn in target/start.png");
	}

	private static void printView(View view, String indent) {
		// Views without an id print no name, since getResourceEntryName needs a real resource id.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
				+ view.getHeight() + (view.getVisibility() == View.VISIBLE ? "" : " (not visible)"));
		// Recurses into groups, adding two spaces of indent per level.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printView(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	/** A sprite named by the Objetos getter that hands it out. */
	private static void printSprite(Objetos objetos, Entity entity) throws Exception {
		String name = entity.getClass().getSimpleName();
		// getMethods includes inherited ones such as getClass, which never returns a sprite; every
		// matching getter is invoked, and the last one returning this same entity names it.
		for (Method getter : Objetos.class.getMethods()) {
			if (getter.getParameterCount() == 0 && getter.getName().startsWith("get") && getter.invoke(objetos) == entity) {
				name = getter.getName().substring(3);
			}
		}
		// A scene child that is not a Sprite fails here with ClassCastException.
		Sprite sprite = (Sprite) entity;
		System.out.printf("  %s at %.0f,%.0f %.0fx%.0f alpha %.2f%s%n", name, sprite.getX(), sprite.getY(),
				sprite.getWidth(), sprite.getHeight(), sprite.getAlpha(), sprite.isVisible() ? "" : " (hidden)");
	}
}
