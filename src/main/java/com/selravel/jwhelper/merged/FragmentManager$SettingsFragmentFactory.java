/*
 * Builds the settings screen's fragments: a class name that exactly equals one of the four
 * settings fragment classes gets a new instance with the owner, cast to SettingsActivity, passed
 * to its constructor. Any other name goes to the default FragmentFactory instantiation.
 */
package com.selravel.jwhelper.merged;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.AboutFragment;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.content.ContentFragment;
import com.selravel.jwhelper.ui.settings.display.DisplayFragment;

/**
 * Fragment factory of the settings screen (classId 1): the settings fragments get the settings
 * activity (this$0) handed to their constructors; other fragments are made the default way.
 */
public final class FragmentManager$SettingsFragmentFactory extends FragmentFactory {
    public final int classId;
    public final Object this$0;

    public FragmentManager$SettingsFragmentFactory(Object owner, byte classId) {
        this.classId = classId;
        this.this$0 = owner;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        // The cast runs before any name check, so an owner that is not a SettingsActivity throws
        // ClassCastException even for names that would take the default path.
        SettingsActivity activity = (SettingsActivity) this$0;
        if (className.equals(BasicFragment.class.getName())) {
            return new BasicFragment(activity);
        }
        if (className.equals(DisplayFragment.class.getName())) {
            return new DisplayFragment(activity);
        }
        if (className.equals(ContentFragment.class.getName())) {
            return new ContentFragment(activity);
        }
        if (className.equals(AboutFragment.class.getName())) {
            return new AboutFragment(activity);
        }
        // The default path creates the fragment by reflection, which needs a public no-argument
        // constructor.
        return super.instantiate(classLoader, className);
    }
}
