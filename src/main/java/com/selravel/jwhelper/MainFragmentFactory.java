/*
 * Builds the start, main and setup fragments directly when the requested class name matches one of
 * them exactly.
 */
package com.selravel.jwhelper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.start.StartFragment;

public final class MainFragmentFactory extends FragmentFactory {
	@NonNull
	@Override
	public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
		if (className.equals(StartFragment.class.getName()) ) {
			return new StartFragment();
		}
		if (className.equals(MainFragment.class.getName()) ) {
			return new MainFragment();
		}
		if (className.equals(SetupFragment.class.getName()) ) {
			return new SetupFragment();
		}
		// Any other class name is left to the default FragmentFactory, which instantiates it by
		// reflection.
		return super.instantiate(classLoader, className);
	}
}
