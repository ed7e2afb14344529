/*
 * Registers the main module's routes with UrlRouter in a single static pass, building one
 * RouteConfig per URL path. Each config names its target activity, sets three boolean flags and,
 * for parameterised routes, sets arrays of path types, query keys and extra keys that line up by
 * index. Alias routes such as classhome, explore, wxpub, cmsnews, mygrade and mainsearch are built
 * from the getters of a config created earlier in the same method. Each alias must therefore come
 * after its source has been fully set. Every RouteConfig is registered as soon as it is built.
 */
package com.module.common.router;

import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.caselib.biz.CaseListActivity;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.common.PhysicianAuth;
import cn.sylatec.idxyer.common.PushSettingActivity;
import cn.sylatec.idxyer.common.SettingActivity;
import cn.sylatec.idxyer.common.image.GalleryActivity;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.idxyer.post.biz.publish.PublishActivity;
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity;
import cn.sylatec.idxyer.search.main.SearchActivity;
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity;
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity;
import cn.sylatec.idxyer.uptodate.UTDTableActivity;
import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity;
import cn.sylatec.idxyer.user.biz.dingdang.TaskWebViewActivity;
import cn.sylatec.idxyer.user.biz.label.LabelActivity;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.biz.person.UserGradeActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity;

import router.RouteConfig;
import routing.UrlRouter;

/**
 * 注册主模块的路由；别名路由复制已注册路由的全部配置
 */
public final class RouterMapHome {
    public static void map() {
        // Query keys url and type map by index onto extra keys key_url and key_type, matching path
        // types s and d; the three arrays must keep equal length and the same order.
        RouteConfig auth = new RouteConfig();
        auth.setPathTypes(new String[]{"s", "d"});
        auth.setPath("nativejump/auth");
        auth.setFlag(false);
        auth.setFlagC(false);
        auth.setTargetClass(PhysicianAuth.class);
        auth.setFlagB(false);
        auth.setQueryKeys(new String[]{"url", "type"});
        auth.setExtraKeys(new String[]{"key_url", "key_type"});
        UrlRouter.register(auth);

        RouteConfig web = new RouteConfig();
        // Path types list b twice, lining up with isSyncCookie and showShare at indexes 1 and 2,
        // while url at index 0 takes s.
        web.setPathTypes(new String[]{"s", "b", "b"});
        web.setPath("nativejump/web");
        web.setFlag(false);
        web.setFlagC(false);
        web.setTargetClass(InfoActivity.class);
        web.setFlagB(false);
        web.setQueryKeys(new String[]{"url", "isSyncCookie", "showShare"});
        web.setExtraKeys(new String[]{"url", "isSyncCookie", "showShare"});
        UrlRouter.register(web);

        // One parameter: query key from passes through under the same extra key name, with path
        // type s.
        RouteConfig pushSetting = new RouteConfig();
        pushSetting.setPathTypes(new String[]{"s"});
        pushSetting.setPath("nativejump/pushSetting");
        pushSetting.setFlag(false);
        pushSetting.setFlagC(false);
        pushSetting.setTargetClass(PushSettingActivity.class);
        pushSetting.setFlagB(false);
        pushSetting.setQueryKeys(new String[]{"from"});
        pushSetting.setExtraKeys(new String[]{"from"});
        UrlRouter.register(pushSetting);

        RouteConfig home = new RouteConfig();
        home.setPathTypes(new String[]{"s", "d"});
        home.setPath("nativejump/home");
        home.setFlag(false);
        home.setFlagC(false);
        home.setTargetClass(MainActivity.class);
        home.setFlagB(false);
        // Query names differ from extra names here: tab becomes key_academic_circle_tab and
        // categoryid becomes key_academic_circle_tab_categoryid, so renaming either side alone
        // breaks the pairing.
        home.setQueryKeys(new String[]{"tab", "categoryid"});
        home.setExtraKeys(new String[]{"key_academic_circle_tab", "key_academic_circle_tab_categoryid"});
        UrlRouter.register(home);

        // Alias of home: every field but the path is read back from home, so classhome opens
        // MainActivity with the same keys, types and flags, and it relies on home being fully
        // configured above.
        RouteConfig classHome = new RouteConfig();
        classHome.setPath("nativejump/classhome");
        classHome.setTargetClass(home.getTargetClass());
        classHome.setQueryKeys(home.getQueryKeys());
        classHome.setExtraKeys(home.getExtraKeys());
        classHome.setPathTypes(home.getPathTypes());
        classHome.setFlag(home.getFlag());
        classHome.setFlagB(home.getFlagB());
        classHome.setFlagC(home.getFlagC());
        UrlRouter.register(classHome);

        // A second alias of home, built the same way; because both aliases read home's getters
        // after home's setters run, changing home's setter calls changes both aliases too.
        RouteConfig explore = new RouteConfig();
        explore.setPath("nativejump/explore");
        explore.setTargetClass(home.getTargetClass());
        explore.setQueryKeys(home.getQueryKeys());
        explore.setExtraKeys(home.getExtraKeys());
        explore.setPathTypes(home.getPathTypes());
        explore.setFlag(home.getFlag());
        explore.setFlagB(home.getFlagB());
        explore.setFlagC(home.getFlagC());
        UrlRouter.register(explore);

        // The threads path has no nativejump prefix; its four parameters line up as threadId with
        // l, recommendNo with l, keyword with s and searchId with s, landing in key_post_id,
        // key_recommend, keyword and search_id.
        RouteConfig threads = new RouteConfig();
        threads.setPathTypes(new String[]{"l", "l", "s", "s"});
        threads.setPath("threads");
        threads.setFlag(false);
        threads.setFlagC(false);
        threads.setTargetClass(PostDetailActivity.class);
        threads.setFlagB(false);
        threads.setQueryKeys(new String[]{"threadId", "recommendNo", "keyword", "searchId"});
        threads.setExtraKeys(new String[]{"key_post_id", "key_recommend", "keyword", "search_id"});
        UrlRouter.register(threads);

        // Registered under wxhelper, this config is the source for the wxpub and cmsnews aliases
        // below, so any change to its path types, keys or flags carries over to both of them.
        RouteConfig article = new RouteConfig();
        article.setPathTypes(new String[]{"s", "l"});
        article.setPath("wxhelper");
        article.setFlag(false);
        article.setFlagC(false);
        article.setTargetClass(ArticleDetailActivity.class);
        article.setFlagB(false);
        article.setQueryKeys(new String[]{"id", "recommendNo"});
        article.setExtraKeys(new String[]{"key_article_id", "key_article_recomment"});
        UrlRouter.register(article);

        // Alias of the wxhelper route, taking target, keys, path types and flags from article's
        // getters.
        RouteConfig wxPub = new RouteConfig();
        wxPub.setPath("wxpub");
        wxPub.setTargetClass(article.getTargetClass());
        wxPub.setQueryKeys(article.getQueryKeys());
        wxPub.setExtraKeys(article.getExtraKeys());
        wxPub.setPathTypes(article.getPathTypes());
        wxPub.setFlag(article.getFlag());
        wxPub.setFlagB(article.getFlagB());
        wxPub.setFlagC(article.getFlagC());
        UrlRouter.register(wxPub);

        // Same copy as wxpub but under a nativejump path, so three paths reach
        // ArticleDetailActivity with identical parameters.
        RouteConfig cmsNews = new RouteConfig();
        cmsNews.setPath("nativejump/cmsnews");
        cmsNews.setTargetClass(article.getTargetClass());
        cmsNews.setQueryKeys(article.getQueryKeys());
        cmsNews.setExtraKeys(article.getExtraKeys());
        cmsNews.setPathTypes(article.getPathTypes());
        cmsNews.setFlag(article.getFlag());
        cmsNews.setFlagB(article.getFlagB());
        cmsNews.setFlagC(article.getFlagC());
        UrlRouter.register(cmsNews);

        // Single parameter: query id is delivered as extra postId with path type l.
        RouteConfig postVideo = new RouteConfig();
        postVideo.setPathTypes(new String[]{"l"});
        postVideo.setPath("nativejump/postVideo");
        postVideo.setFlag(false);
        postVideo.setFlagC(false);
        postVideo.setTargetClass(PostVideoActivity.class);
        postVideo.setFlagB(false);
        postVideo.setQueryKeys(new String[]{"id"});
        postVideo.setExtraKeys(new String[]{"postId"});
        UrlRouter.register(postVideo);

        // Like several routes below, post sets only its path, flags and target, with no path types
        // or keys.
        RouteConfig post = new RouteConfig();
        post.setPath("post");
        post.setFlag(false);
        post.setFlagC(false);
        post.setTargetClass(PublishActivity.class);
        post.setFlagB(false);
        UrlRouter.register(post);

        // Query id is renamed to extra specialId, with path type d at the same index.
        RouteConfig specialSubject = new RouteConfig();
        specialSubject.setPathTypes(new String[]{"d"});
        specialSubject.setPath("nativejump/specialsubject");
        specialSubject.setFlag(false);
        specialSubject.setFlagC(false);
        specialSubject.setTargetClass(SubjectDetailActivity.class);
        specialSubject.setFlagB(false);
        specialSubject.setQueryKeys(new String[]{"id"});
        specialSubject.setExtraKeys(new String[]{"specialId"});
        UrlRouter.register(specialSubject);

        // Here query key tagID is paired with extra key categoryId, a different name, at index 0
        // with path type d.
        RouteConfig allSpecialSubject = new RouteConfig();
        allSpecialSubject.setPathTypes(new String[]{"d"});
        allSpecialSubject.setPath("nativejump/allspecialsubject");
        allSpecialSubject.setFlag(false);
        allSpecialSubject.setFlagC(false);
        allSpecialSubject.setTargetClass(SubjectListActivity.class);
        allSpecialSubject.setFlagB(false);
        allSpecialSubject.setQueryKeys(new String[]{"tagID"});
        allSpecialSubject.setExtraKeys(new String[]{"categoryId"});
        UrlRouter.register(allSpecialSubject);

        // The widest route: seven query keys, extra keys and path types in matching order, for
        // example index 5 pairs isFollowed with b and index 6 pairs otherIcon with d; adding a
        // parameter means extending all three arrays at the same position.
        RouteConfig message = new RouteConfig();
        message.setPathTypes(new String[]{"d", "l", "s", "s", "s", "b", "d"});
        message.setPath("nativejump/message");
        message.setFlag(false);
        message.setFlagC(false);
        message.setTargetClass(MessageCenterActivity.class);
        message.setFlagB(false);
        message.setQueryKeys(new String[]{"tabAt", "id", "username", "nickname", "avatarUrl", "isFollowed", "otherIcon"});
        message.setExtraKeys(new String[]{"tabAt", "id", "username", "nickname", "avatarUrl", "isFollowed", "otherIcon"});
        UrlRouter.register(message);

        // Each of the three talent routes that follow registers only a path, its activity and the
        // flags.
        RouteConfig talentList = new RouteConfig();
        talentList.setPath("nativejump/talentList");
        talentList.setFlag(false);
        talentList.setFlagC(false);
        talentList.setTargetClass(TalentDepartActivity.class);
        talentList.setFlagB(false);
        UrlRouter.register(talentList);

        RouteConfig talentRights = new RouteConfig();
        talentRights.setPath("nativejump/talentRights");
        talentRights.setFlag(false);
        talentRights.setFlagC(false);
        talentRights.setTargetClass(TalentRightsActivity.class);
        talentRights.setFlagB(false);
        UrlRouter.register(talentRights);

        RouteConfig myTalent = new RouteConfig();
        myTalent.setPath("nativejump/myTalent");
        myTalent.setFlag(false);
        myTalent.setFlagC(false);
        myTalent.setTargetClass(TalentTaskCenterActivity.class);
        myTalent.setFlagB(false);
        UrlRouter.register(myTalent);

        // Another unprefixed path; query id and username are stored as key_user_id and
        // key_user_name with path types l and s.
        RouteConfig user = new RouteConfig();
        user.setPathTypes(new String[]{"l", "s"});
        user.setPath("user");
        user.setFlag(false);
        user.setFlagC(false);
        user.setTargetClass(ProfileActivity.class);
        user.setFlagB(false);
        user.setQueryKeys(new String[]{"id", "username"});
        user.setExtraKeys(new String[]{"key_user_id", "key_user_name"});
        UrlRouter.register(user);

        // Registered with camel-case myGrade; the next config registers the all-lowercase spelling
        // nativejump/mygrade by copying this one, so both spellings open UserGradeActivity.
        RouteConfig myGrade = new RouteConfig();
        myGrade.setPath("nativejump/myGrade");
        myGrade.setFlag(false);
        myGrade.setFlagC(false);
        myGrade.setTargetClass(UserGradeActivity.class);
        myGrade.setFlagB(false);
        UrlRouter.register(myGrade);

        RouteConfig mygrade = new RouteConfig();
        mygrade.setPath("nativejump/mygrade");
        mygrade.setTargetClass(myGrade.getTargetClass());
        mygrade.setQueryKeys(myGrade.getQueryKeys());
        mygrade.setExtraKeys(myGrade.getExtraKeys());
        mygrade.setPathTypes(myGrade.getPathTypes());
        mygrade.setFlag(myGrade.getFlag());
        mygrade.setFlagB(myGrade.getFlagB());
        mygrade.setFlagC(myGrade.getFlagC());
        UrlRouter.register(mygrade);

        // Unlike most routes here, taskcenter sets the first flag to true, while flagB and flagC
        // stay false.
        RouteConfig taskCenter = new RouteConfig();
        taskCenter.setPath("nativejump/taskcenter");
        taskCenter.setFlag(true);
        taskCenter.setFlagC(false);
        taskCenter.setTargetClass(TaskCenterActivity.class);
        taskCenter.setFlagB(false);
        UrlRouter.register(taskCenter);

        // The shop route also sets the first flag to true and passes url and type under the same
        // names, with path types s and d.
        RouteConfig shop = new RouteConfig();
        shop.setPathTypes(new String[]{"s", "d"});
        shop.setPath("nativejump/shop");
        shop.setFlag(true);
        shop.setFlagC(false);
        shop.setTargetClass(TaskWebViewActivity.class);
        shop.setFlagB(false);
        shop.setQueryKeys(new String[]{"url", "type"});
        shop.setExtraKeys(new String[]{"url", "type"});
        UrlRouter.register(shop);

        // Query id becomes extra tagId.
        RouteConfig label = new RouteConfig();
        label.setPathTypes(new String[]{"d"});
        label.setPath("nativejump/label");
        label.setFlag(false);
        label.setFlagC(false);
        label.setTargetClass(LabelActivity.class);
        label.setFlagB(false);
        label.setQueryKeys(new String[]{"id"});
        label.setExtraKeys(new String[]{"tagId"});
        UrlRouter.register(label);

        // The topic target is referenced by its fully qualified name instead of an import; query
        // id becomes key_post_topic_id.
        RouteConfig topic = new RouteConfig();
        topic.setPathTypes(new String[]{"d"});
        topic.setPath("nativejump/topic");
        topic.setFlag(false);
        topic.setFlagC(false);
        topic.setTargetClass(cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailActivity.class);
        topic.setFlagB(false);
        topic.setQueryKeys(new String[]{"id"});
        topic.setExtraKeys(new String[]{"key_post_topic_id"});
        UrlRouter.register(topic);

        // Query id becomes key_board_id with path type d.
        RouteConfig board = new RouteConfig();
        board.setPathTypes(new String[]{"d"});
        board.setPath("nativejump/board");
        board.setFlag(false);
        board.setFlagC(false);
        board.setTargetClass(BoardDetailActivity.class);
        board.setFlagB(false);
        board.setQueryKeys(new String[]{"id"});
        board.setExtraKeys(new String[]{"key_board_id"});
        UrlRouter.register(board);

        // Source for the mainsearch alias below; its keys key, jump_from and path pass through
        // unchanged, each with path type s.
        RouteConfig search = new RouteConfig();
        search.setPathTypes(new String[]{"s", "s", "s"});
        search.setPath("nativejump/search");
        search.setFlag(false);
        search.setFlagC(false);
        search.setTargetClass(SearchActivity.class);
        search.setFlagB(false);
        search.setQueryKeys(new String[]{"key", "jump_from", "path"});
        search.setExtraKeys(new String[]{"key", "jump_from", "path"});
        UrlRouter.register(search);

        // Alias of search, registering nativejump/mainsearch with the values read back from
        // search.
        RouteConfig mainSearch = new RouteConfig();
        mainSearch.setPath("nativejump/mainsearch");
        mainSearch.setTargetClass(search.getTargetClass());
        mainSearch.setQueryKeys(search.getQueryKeys());
        mainSearch.setExtraKeys(search.getExtraKeys());
        mainSearch.setPathTypes(search.getPathTypes());
        mainSearch.setFlag(search.getFlag());
        mainSearch.setFlagB(search.getFlagB());
        mainSearch.setFlagC(search.getFlagC());
        UrlRouter.register(mainSearch);

        RouteConfig casePostList = new RouteConfig();
        casePostList.setPath("nativejump/casepostlist");
        casePostList.setFlag(false);
        casePostList.setFlagC(false);
        casePostList.setTargetClass(CaseListActivity.class);
        casePostList.setFlagB(false);
        UrlRouter.register(casePostList);

        // title and id pass through under their own names, both with path type s.
        RouteConfig uptodate = new RouteConfig();
        uptodate.setPathTypes(new String[]{"s", "s"});
        uptodate.setPath("nativejump/uptodate");
        uptodate.setFlag(false);
        uptodate.setFlagC(false);
        uptodate.setTargetClass(UTDTableActivity.class);
        uptodate.setFlagB(false);
        uptodate.setQueryKeys(new String[]{"title", "id"});
        uptodate.setExtraKeys(new String[]{"title", "id"});
        UrlRouter.register(uptodate);

        // Path types s, b and s align with nick_name, is_auth and avatar in that order.
        RouteConfig setting = new RouteConfig();
        setting.setPathTypes(new String[]{"s", "b", "s"});
        setting.setPath("nativejump/setting");
        setting.setFlag(false);
        setting.setFlagC(false);
        setting.setTargetClass(SettingActivity.class);
        setting.setFlagB(false);
        setting.setQueryKeys(new String[]{"nick_name", "is_auth", "avatar"});
        setting.setExtraKeys(new String[]{"nick_name", "is_auth", "avatar"});
        UrlRouter.register(setting);

        // Last registration; like post, gallery sets no path types or keys.
        RouteConfig gallery = new RouteConfig();
        gallery.setPath("nativejump/gallery");
        gallery.setFlag(false);
        gallery.setFlagC(false);
        gallery.setTargetClass(GalleryActivity.class);
        gallery.setFlagB(false);
        UrlRouter.register(gallery);

    }
}
