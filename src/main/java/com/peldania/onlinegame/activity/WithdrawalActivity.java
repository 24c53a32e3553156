/*
 * Builds a two-tab screen: a ViewPager holds WithdrawalWinFragment at position 0 and
 * WithdrawalInstantFragment at position 1, and the TabLayout takes its tab labels from the pager
 * adapter's page titles. Positions, fragments and titles are defined in parallel inside the
 * anonymous adapter.
 */
package com.peldania.onlinegame.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldania.onlinegame.R;

/**
 * Hosts the win withdrawal and the instant withdrawal as two tabs. The fragments start
 * MyAccountsListActivity for a result themselves, so its answer reaches them through this
 * activity's inherited onActivityResult.
 */
public class WithdrawalActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab's fragment is resumed.
        // The adjacent one is created but held at started, so work in onResume runs only for the
        // tab on screen.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // FragmentPagerAdapter calls getItem only when it has no stored fragment for a
                    // position, so these instances are not rebuilt on every swipe.
                    return new WithdrawalWinFragment();
                }
                // Any position other than 0 yields the instant fragment, which is why getCount has
                // to stay at 2.
                return new WithdrawalInstantFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position rule as getItem, so each tab's label matches its
                // fragment.
                if (position == 0) {
                    return "Win Withdrawal";
                }
                return "Instant Withdrawal";
            }
        });
        // Called after setAdapter so the tabs are built from getPageTitle and then follow swipes
        // in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
