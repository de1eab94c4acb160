/*
 * Supplies a ViewPager with fragments that are added in order through addFragment. Each fragment
 * is served by position, and the fragment list sets the count. Titles are kept in a parallel list
 * at the same index as their fragment.
 */
package com.veldatra.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTabAdapter extends FragmentPagerAdapter {

	private List<String> titles = new ArrayList<>();
   private List<Fragment> fragments = new ArrayList<>();
	public int getCount() {
      return this.fragments.size();
   }

   @NotNull
   public Fragment getItem(int position) {
      // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
      return this.fragments.get(position);
   }

   public final void addFragment(@NotNull Fragment mFragment, @NotNull String mTitle) {
      Intrinsics.checkParameterIsNotNull(mFragment, "mFragment");
      Intrinsics.checkParameterIsNotNull(mTitle, "mTitle");
      // The fragment and its title are appended together, so index i in both lists refers to the
      // same tab.
      this.fragments.add(mFragment);
      this.titles.add(mTitle);
   }

   public FragmentTabAdapter(@NotNull FragmentManager mFragmentManager) {
      super(mFragmentManager);
      Intrinsics.checkParameterIsNotNull(mFragmentManager, "mFragmentManager");
   }
}
