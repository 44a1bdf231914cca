/*
 * Shows a match's statistics in four tabs: display, participants, comments and news. Each tab's
 * view goes to its own loader task when the view is created, while AsyncStatistic gets the whole
 * view together with MainActivity. The news tab waits for its first layout with a non-zero width
 * before it loads.
 */
package bw.game.sports.fragment.statistic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.task.statistic.AsyncStatistic;
import bw.game.sports.task.statistic.AsyncStatisticComment;
import bw.game.sports.task.statistic.AsyncStatisticCommentDisplay;
import bw.game.sports.task.statistic.AsyncStatisticDisplay;
import bw.game.sports.task.statistic.AsyncStatisticNews;
import bw.game.sports.task.statistic.AsyncStatisticParticipant;
import bw.game.sports.util.TabHostHelper;

public class StatisticFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        TabHostHelper.setup(view, new String[] {"Statistik", "Peserta", "Komentar", "Berita"},
                R.id.tab_display, R.id.tab_participant, R.id.tab_comment, R.id.tab_news);

        // The cast requires MainActivity as host.
        MainActivity activity = (MainActivity) getActivity();
        new AsyncStatistic(view, activity, activity).execute();
        new AsyncStatisticDisplay(view.findViewById(R.id.tab_display)).execute();
        new AsyncStatisticParticipant(view.findViewById(R.id.tab_participant)).execute();
        // The comment tab view is handed to two tasks that both work on it.
        View comment = view.findViewById(R.id.tab_comment);
        new AsyncStatisticCommentDisplay(comment).execute();
        new AsyncStatisticComment(comment).execute();

        // the news grid takes half the tab's width each, so the news load once the tab has been laid out
        final View news = view.findViewById(R.id.tab_news);
        news.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can report a width of 0 while the tab has no size yet; those
                // passes are skipped, and the listener stays registered.
                if (news.getWidth() > 0) {
                    // Removing the listener before starting the task means the news load once and
                    // not again on later layouts.
                    news.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    new AsyncStatisticNews(news, getActivity()).execute();
                }
            }
        });
        return view;
    }
}
