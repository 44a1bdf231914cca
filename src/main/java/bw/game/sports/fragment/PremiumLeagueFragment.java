/*
 * Shows premium leagues in a shop tab and a purchased tab, and loads each from its own task when
 * the view is created.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.premiumLeague.AsyncPremiumLeaguePurchased;
import bw.game.sports.task.premiumLeague.AsyncPremiumLeagueShop;
import bw.game.sports.util.TabHostHelper;

public class PremiumLeagueFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_league, container, false);
        // Labels pair with content ids by index: "Toko" with tab_shop and "Dibeli" with
        // tab_purchased.
        TabHostHelper.setup(view, new String[] {"Toko", "Dibeli"}, R.id.tab_shop, R.id.tab_purchased);
        new AsyncPremiumLeagueShop(view.findViewById(R.id.tab_shop)).execute();
        new AsyncPremiumLeaguePurchased(view.findViewById(R.id.tab_purchased)).execute();
        // Each task receives only its own tab's view.
        return view;
    }
}
