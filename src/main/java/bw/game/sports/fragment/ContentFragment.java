/*
 * Shows a text content page chosen by the PAGE argument and starts the matching loader task on the
 * new view.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.content.AsyncCaraBermainan;
import bw.game.sports.task.content.AsyncFaq;
import bw.game.sports.task.content.AsyncPeraturanPermainan;
import bw.game.sports.task.content.AsyncTentangKami;

/**
 * A content page (Cara Bermain, Peraturan Permainan, FAQ, Tentang Kami) by its drawer position.
 */
public class ContentFragment extends Fragment {
    /**
     * Argument key for the drawer position; MainActivity.selectItem sets it for every position it
     * does not map to a fixed screen.
     */
    public static final String PAGE = "page";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Positions 9, 10 and 11 each pick their own loader; any other value, such as 12, loads
        // AsyncTentangKami. The fragment needs arguments that hold PAGE.
        switch (getArguments().getInt(PAGE)) {
            case 9:
                new AsyncCaraBermainan(view).execute();
                break;
            case 10:
                new AsyncPeraturanPermainan(view).execute();
                break;
            case 11:
                new AsyncFaq(view).execute();
                break;
            default:
                new AsyncTentangKami(view).execute();
                break;
        }
        return view;
    }
}
