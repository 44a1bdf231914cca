/*
 * Collects server addresses as string constants so request code can refer to names instead of
 * literal paths. Each address joins the private base domain with either the versioned API prefix
 * or an unversioned asset path. Nested classes group the endpoints by feature, and Currency holds
 * two display labels instead. Addresses ending in a slash expect the caller to append path
 * segments, while those ending in "/format/json" are used as they stand. Every field is a
 * compile-time constant, so other classes inline the values and must be recompiled when the domain
 * or version changes.
 */
package bw.game.sports.util;

public class API {

    /**
     * Base of every URL in this class except URL_PLAY_STORE. It ends with a slash, so each suffix
     * is written without a leading one, for example domain + "images/flags/" gives the base
     * followed by "images/flags/".
     */
    private static final String domain = "http://sportsapp.example/";
    /**
     * Inserted as a path segment right after the domain, so URL_ADS becomes domain +
     * "v3/ads/active/format/json". Changing it moves every versioned endpoint at once but leaves
     * the image and asset paths, reward, URL_WALL_WIN and User.URL_FORGOT_PASSWORD unchanged.
     */
    private static final String version = "v3";

    /**
     * Unversioned path with a trailing slash, so the caller appends the remaining segment.
     */
    public static final String reward = domain + "ext/user/login/";

    public static final String URL_ADS = domain + version + "/ads/active/format/json";
    /**
     * Callers append a picture file name to this folder; URL_NO_AVATAR is the full path of
     * avatar.png in the same folder.
     */
    public static final String URL_AVATAR = domain + "assets/picture/";
    public static final String URL_FLAG = domain + "images/flags/";
    public static final String URL_LEAGUE = domain + "images/league/";
    public static final String URL_MATCH_FIRST = domain + version + "/match/first/format/json";
    /**
     * Endpoints ending in a slash have no "/format/json" suffix, so the caller supplies the
     * remaining segments itself.
     */
    public static final String URL_PICK_OPTION = domain + version + "/match/pick_option/";
    public static final String URL_PROFILE_BALANCE = domain + version + "/user/balance/";
    public static final String URL_TEAM_LOGO = domain + "images/teamlogos/large-compressed/";
    public static final String URL_WALL_WIN = domain + "images/icon-wall-win.png";
    public static final String URL_MATCH_LIST = domain + version + "/match/list/format/json";
    public static final String URL_LEAGUE_LIST = domain + version + "/league/list/format/json";
    public static final String URL_NO_AVATAR = domain + "assets/picture/avatar.png";
    public static final String URL_SOURCE_LIST = domain + version + "/user/source";
    /**
     * Asks for JSON through the "?format=json" query string rather than a "/format/json" path
     * segment, so any path segment appended here would land inside the query.
     */
    public static final String URL_CHECK_VERSION = domain + version + "/environment/android?format=json";
    /**
     * The only absolute URL not built from domain.
     */
    public static final String URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=bw.game.sports";
    public static final String URL_NOTIFICATION_LIST = domain + version + "/notification/list/";

    public static final String URL_LOGIN = domain + version + "/user/login/format/json";
    public static final String URL_PROFILE = domain + version + "/user/profile/format/json";
    public static final String URL_PROFILE_USING_EMAIL = domain + version + "/user/profile_using_email/format/json";
    public static final String URL_FOLLOWING = domain + version + "/user/following/";
    public static final String URL_FOLLOWER = domain + version + "/user/follower/";

    /**
     * The nested classes are inner rather than static classes. They may still declare static
     * fields because each field is a compile-time constant, and these fields are read as
     * API.Images.URL_WIN without any instance.
     */
    public class Images {

        public static final String URL_DRAW = domain + "images/icon-history-draw.png";
        public static final String URL_LOSE = domain + "images/icon-history-lose.png";
        public static final String URL_WIN = domain + "images/icon-history-win.png";

        /**
         * JPG variants under images/facebook/, while the win, lose and draw icons above are PNG
         * files under images/.
         */
        public static final String URL_FACEBOOK_DRAW = domain + "images/facebook/history_draw.jpg";
        public static final String URL_FACEBOOK_LOSE = domain + "images/facebook/history_lose.jpg";
        public static final String URL_FACEBOOK_WIN = domain + "images/facebook/history_win.jpg";
    }

    public class Testimonial {
        public static final String URL_LIST = domain + version + "/testimonial/list/format/json";
    }

    public class Facebook {
        public static final String URL_INSERT = domain + version + "/facebook/insert_id/format/json";
        public static final String URL_CHECK_ACCOUNT = domain + version + "/facebook/check/format/json";
        public static final String URL_SHARE_HISTORY = domain + version + "/facebook/share_history/format/json";
    }

    public class Google {
        public static final String URL_CONNECT = domain + version + "/google/connect/format/json";
    }

    public class Comment {
        /**
         * Neither this nor URL_INSERT_SUB ends in a slash or a format suffix, so both are used as
         * full paths.
         */
        public static final String URL_INSERT = domain + version + "/comment/insert";
        public static final String URL_LIST = domain + version + "/comment/list/";
        public static final String URL_LIST_SUB = domain + version + "/comment/sub/";
        public static final String URL_FIND = domain + version + "/comment/find/";
        public static final String URL_INSERT_SUB = domain + version + "/comment/insert_sub";
        public static final String URL_COMMENT_LIKE = domain + version + "/comment/like/format/json";
        public static final String URL_COMMENT_UNLIKE = domain + version + "/comment/unlike/format/json";
    }

    public class Statistics {
        public static final String URL_PARTICIPANT_HOME = domain + version + "/statistics/participant_home/";
        public static final String URL_PARTICIPANT_AWAY = domain + version + "/statistics/participant_away/";
        public static final String URL_HISTORY = domain + version + "/statistics/history/";
        public static final String URL_NEWS = domain + version + "/statistics/news/";
        public static final String URL_PAID = domain + version + "/statistics/paid/";
        public static final String URL_COMMENT_LIST = domain + version + "/statistics/comment_list/";
        /**
         * The only Statistics entry that ends in "/format/json"; the others end in a slash and
         * take an appended segment.
         */
        public static final String URL_COMMENT_SAVE = domain + version + "/statistics/comment_save/format/json";
    }

    public class Member {
        public static final String URL_SEARCH = domain + version + "/member/search/format/json";
        public static final String URL_FOLLOW = domain + version + "/member/follow/";
        public static final String URL_UNFOLLOW = domain + version + "/member/unfollow/";
        public static final String URL_ALL = domain + version + "/member/all/";
    }

    public class Content {
        public static final String URL_FAQ = domain + version + "/content/faq";
        public static final String URL_PERATURAN_PERMAINAN = domain + version + "/content/peraturan_permainan";
        public static final String URL_CARA_BERMAIN = domain + version + "/content/cara_bermainan";
        public static final String URL_TENTANG_KAMI = domain + version + "/content/tentang_kami";
    }

    public class Battleh2h {
        public static final String URL_INSERT = domain + version + "/battleh2h/insert/format/json";
    }

    public class League {
        public static final String URL_PAID = domain + version + "/league/paid/";
        public static final String URL_PURCHASED = domain + version + "/league/purchased/";
        public static final String URL_SHOP = domain + version + "/league/shop/";

    }

    public class User {
        public static final String URL_LOGIN_FB = domain + version + "/user/login_fb/format/json";
        public static final String URL_REGISTER_FB = domain + version + "/user/register_fb/format/json";
        public static final String URL_LOGIN_GP = domain + version + "/user/login_gp/format/json";
        public static final String URL_REGISTER_GP = domain + version + "/user/register_gp/format/json";
        /**
         * Unversioned, so a change to version does not affect it.
         */
        public static final String URL_FORGOT_PASSWORD = domain + "auth/forgot_password" ;
    }

    public class Profile {
        public static final String URL_REGISTER = domain + version + "/user/registration/format/json";
        public static final String URL_UPDATE = domain + version + "/user/update/format/json";
        public static final String URL_UPDATE_LAST_LOGIN = domain + version + "/user/update_last_login/format/json";
    }

    public class BolaWorld {
        /**
         * Exposes the private domain to other classes under a public name.
         */
        public static final String BASE_URL = domain;
    }

    public class Match {
        public static final String URL_DETAILS = domain + version + "/match/details/";
        public static final String URL_STATISTIC = domain + version + "/match/statistic/";
        public static final String URL_STAKE = domain + version + "/match/stake/format/json";
        public static final String URL_PUSH = domain + version + "/match/push/format/json";
    }

    public class History {
        public static final String URL_OPEN = domain + version + "/history/open/format/json";
        public static final String URL_PAST = domain + version + "/history/past/format/json";
        public static final String URL_STAKE = domain + version + "/history/stake/";
    }

    public class LeaderBoard {
        public static final String URL_RANKING = domain + version + "/leaderboard/rank/format/json";
        public static final String URL_GLOBAL = domain + version + "/leaderboard/global/";
        public static final String URL_FRIENDS = domain + version + "/leaderboard/friends/";
    }

    /**
     * Display labels for the two balances, not URLs.
     */
    public class Currency {
        public static final String point = "RP";
        public static final String credit = "BWPoin";
    }

}
