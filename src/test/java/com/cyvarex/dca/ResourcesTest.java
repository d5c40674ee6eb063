/*
 * Checks under Robolectric, with native graphics, that the app's compiled resources match what the
 * manifest, themes and bundled assets expect. Each test reads the Resources of the runtime
 * application. The themed helper resolves a theme attribute to the resource id it points at. The
 * font helper copies a raw resource to a temporary file so that Typeface can load it from a path.
 */
package com.cyvarex.dca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.TypedValue;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdNamesAResourceOfItsTypeAndName() throws Exception {
    // Walks every nested R class and every public int field in it, so any resource the build adds
    // is checked without editing this test.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        // Resource entry names may contain dots, but Java fields use underscores. For example, the
        // entry Theme.App.SplashScreen becomes the field Theme_App_SplashScreen, so dots are
        // replaced before comparing.
        assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
      }
    }
  }

  @Test
  public void manifestLoadsTheApplication() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void splashThemeResolves() {
    int splash = R.style.Theme_App_SplashScreen;
    assertEquals(R.color.splashscreen_background, themed(splash, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, themed(splash, android.R.attr.windowSplashScreenAnimatedIcon));
    assertEquals(R.drawable.ic_launcher_background, themed(splash, android.R.attr.windowBackground));
    // The launcher background used as the splash window background must be a layer list with
    // exactly two layers.
    assertEquals(2, ((LayerDrawable) res.getDrawable(R.drawable.ic_launcher_background, null)).getNumberOfLayers());
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
  }

  @Test
  public void appThemeTakesPrimaryColourAndEditTextBackground() {
    assertEquals(R.color.colorPrimary, themed(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.drawable.rn_edit_text_material, themed(R.style.AppTheme, android.R.attr.editTextBackground));
    // Only the drawable's class is checked here; its shape and colours are not.
    assertTrue(res.getDrawable(R.drawable.rn_edit_text_material, null) instanceof GradientDrawable);
  }

  @Test
  public void devServerPointsAtThisMachine() {
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals("1.0.0", res.getString(R.string.expo_runtime_version));
  }

  @Test
  public void rawFontsLoadAsTypefaces() throws Exception {
    // The comparison is by identity with Typeface.DEFAULT, so it passes only when a distinct
    // Typeface object comes back for the font bytes.
    assertNotSame(Typeface.DEFAULT, font(R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons));
    assertNotSame(Typeface.DEFAULT, font(R.raw.node_modules_expogooglefonts_plusjakartasans_400regular_plusjakartasans_400regular));
  }

  @Test
  public void packageImagesLoadAsDrawables() {
    Drawable png = res.getDrawable(R.drawable.node_modules_exporouter_assets_file, null);
    assertTrue(png instanceof BitmapDrawable);
    // The PNG must decode to a bitmap and the vector XML to a VectorDrawable, and their intrinsic
    // widths of 48 and 24 pin the expected sizes.
    assertEquals(48, png.getIntrinsicWidth());
    Drawable vector = res.getDrawable(R.drawable.node_modules_exporouter_assets_checkmark, null);
    assertTrue(vector instanceof VectorDrawable);
    assertEquals(24, vector.getIntrinsicWidth());
  }

  /**
   * Builds a fresh theme on each call so styles from earlier calls do not stack. It resolves
   * references and returns the resourceId rather than the data, so a colour attribute yields the
   * colour's id, not its ARGB value. A missing attribute fails the test.
   */
  private int themed(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    assertTrue(theme.resolveAttribute(attr, value, true));
    return value.resourceId;
  }

  private Typeface font(int id) throws Exception {
    // createTempFile already creates an empty file, so the copy needs REPLACE_EXISTING or it would
    // throw FileAlreadyExistsException.
    File file = File.createTempFile("font", ".ttf");
    Files.copy(res.openRawResource(id), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return Typeface.createFromFile(file);
  }
}
