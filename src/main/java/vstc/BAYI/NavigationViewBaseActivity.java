package vstc.BAYI;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens built around a side drawer: a support DrawerLayout holding the page and a
 * design NavigationView. It is an AppCompatActivity (the theme is
 * Theme.AppCompat.Light.NoActionBar, so the screen draws its own toolbar); the subclass finds its
 * drawer and navigation view after setContentView and fills the navigation view itself.
 */
public abstract class NavigationViewBaseActivity extends AppCompatActivity {
}
