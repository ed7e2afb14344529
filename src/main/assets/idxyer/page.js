/*
 * The part the app's own pages share: the page bridge the app defines in each page (window.DXYJSBridge,
 * window[''] on the article screen; see app.jsbridge.JsBridge and hybrid.jsbridge.JsBridgeHandler),
 * window.jsHooks (the functions the app calls into a page) and plain rendering.
 */
var B, jsHooks = window.jsHooks = {};

// the app calls some hooks by name: jsHooks.invoke("fetchHotDiscussions", data)
jsHooks.invoke = function (name, data) {
  if (jsHooks[name]) jsHooks[name](data);
};

// runs fn once the app has defined the bridge (it does so as the page loads)
function ready(fn) {
  B = window.DXYJSBridge || window[''];
  if (B) fn(); else setTimeout(function () { ready(fn); }, 50);
}

// a call waits for the bridge (the article screen may push its data before the bridge is there)
function call(method, params, cb) {
  ready(function () {
    B.call(method, params || {}, cb);
  });
}

function $(id) {
  return document.getElementById(id);
}

function esc(s) {
  return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
}

function el(parent, tag, html) {
  var e = document.createElement(tag);
  if (html != null) e.innerHTML = html;
  parent.appendChild(e);
  return e;
}

function btn(parent, text, fn) {
  var b = el(parent, 'button', esc(text));
  b.onclick = fn;
  return b;
}

// a button that makes one call
function tap(id, method, params) {
  $(id).onclick = function () {
    call(method, params);
  };
}

// the post screens' follow button (postFollowBtnClick) and its state
function followed(on) {
  $('follow').textContent = on ? '已关注' : '关注作者';
}
jsHooks.updatePostFollowStatus = function (r) {
  followed(r.followed);
};

// the page's height in the web view's pixels (renderFinish {height})
function height() {
  return Math.ceil(document.body.scrollHeight * (window.devicePixelRatio || 1));
}

/*
 * Replies as the post screens build them (PostDetailPresenter.buildPostJson; the article's comments
 * have the same keys): author, time, quote, body, a like button (like(c)) and a reply button (reply(c)).
 */
var likes = {};

function posts(box, items, like, reply) {
  for (var i = 0; items && i < items.length; i++) (function (c) {
    var d = el(box, 'div'), u = c.user || {};
    d.id = 'p' + c.id;
    el(d, 'p', '<b>' + esc(u.nickname || u.username) + '</b> ' + esc(c.postTime));
    if (c.quote) el(d, 'blockquote', esc(c.quote.quoteUsername) + '：' + c.quote.quoteContent);
    el(d, 'div', c.content);
    likes[c.id] = c;
    c.b = btn(d, '', function () { like(c); });
    vote(c, c.vote);
    if (reply && !(reply.off && reply.off())) btn(d, '回复', function () { reply(c); });
    el(d, 'hr');
  })(items[i]);
}

function vote(c, n) {
  c.vote = n;
  c.b.textContent = (c.voted ? '已赞 ' : '赞 ') + n;
}

// a like on a post screen (PostDetailJsHandler's votePost: action 1 takes a like back); the video and
// reply screens answer the call, the post screen calls jsHooks.updateVote
function votePost(c) {
  call('votePost', {postID: c.id, action: c.voted ? 1 : 0}, function (r) {
    if (r.code == 200) {
      c.voted = !c.voted;
      vote(c, r.count);
    }
  });
}

jsHooks.updateVote = function (r) {
  var c = likes[r.postId];
  if (c && r.votes >= 0) {
    c.voted = r.voted;
    vote(c, r.votes);
  }
};

/*
 * A post screen's page (pageInit's {data: {textBody, replyBody}}): the post with its title, then its
 * replies; reply(c) is the screen's reply call. The screens push the same data again with jsHooks.init.
 */
function postPage(reply, like) {
  like = like || votePost;
  jsHooks.init = function (r) {
    var d = r.data || {}, t = root = d.textBody || {};
    if (typeof t.content != 'string') t.content = esc(JSON.stringify(t.content || ''));
    for (var i = 0; t.ppts && i < t.ppts.length; i++) {
      t.content += '<p><img width="100%" src="' + esc(t.ppts[i].imgsrc) + '"><br>' + esc(t.ppts[i].title) + '</p>';
    }
    $('title').textContent = t.title || '';
    $('post').innerHTML = $('replies').innerHTML = '';
    likes = {};
    posts($('post'), [t], like, reply);
    jsHooks.appendPosts({code: 200, data: d.replyBody});
    call('renderFinish', {height: height()});
  };
  // a page of replies ({code, data: {items, pages}}; a fresh list holds them under replyBody)
  jsHooks.appendPosts = function (r) {
    var b = r && r.code == 200 && r.data ? r.data.replyBody || r.data : {};
    posts($('replies'), b.items, like, reply);
    if (b.pages) page = b.pages['p-cur'];
  };
  jsHooks.addPost = function (p) {
    posts($('replies'), [p], like, reply);
  };
  jsHooks.locationContent = function () {
    $('replies').scrollIntoView();
  };
  ready(function () {
    call('pageInit', {}, jsHooks.init);
  });
}

var page = 1, root;

function when(t) {
  return typeof t == 'number' ? new Date(t).toLocaleString() : t;
}

/*
 * An audio or literature lesson's comments (the open-class presenters' comment JSON): author, time,
 * the comment it answers, like (digAudio) and, where the screen answers replyAudio, reply.
 */
function comments(box, list, reply) {
  for (var i = 0; list && i < list.length; i++) (function (c) {
    var d = el(box, 'div'), b;
    el(d, 'p', '<b>' + esc(c.nickname || c.username) + '</b> ' + esc(when(c.createTime)));
    if (c.replyComment) el(d, 'blockquote', esc(c.replyComment.nickname) + '：' + esc(c.replyComment.content));
    el(d, 'div', esc(c.content));
    function praise(on, n) {
      c.praiseStat = on;
      b.textContent = (on ? '已赞 ' : '赞 ') + n;
    }
    b = btn(d, '', function () {
      call('digAudio', {commentId: c.id, praiseStat: !!c.praiseStat}, function (r) {
        praise(r.status == 1, r.count);
      });
    });
    praise(c.praiseStat, c.praiseNum);
    if (reply) btn(d, '回复', function () {
      call('replyAudio', {cid: c.id, cnickname: c.nickname || ''});
    });
    el(d, 'hr');
  })(list[i]);
}

/*
 * A lesson's page ({data: {detail, comments}}): its name, show(detail) for the rest, play, download and
 * the comments page by page; the hooks the lesson screens call.
 */
function lessonPage(show, reply) {
  var n = 1;
  jsHooks.init = function (r) {
    var d = r.data || {}, t = d.detail || {};
    $('name').textContent = t.name || '';
    show(t);
    jsHooks.updatePlayIcon(t);
    jsHooks.updateDownlaodIcon(t);
    jsHooks.updateComment(d);
    $('more').style.display = t.hasMore ? '' : 'none';
  };
  jsHooks.updateComment = function (r) {
    $('comments').innerHTML = '';
    n = 1;
    comments($('comments'), r.comments, reply);
  };
  jsHooks.updatePlayIcon = function (r) {
    $('play').textContent = r.playing == 'play' ? '暂停' : '播放';
  };
  jsHooks.updateDownlaodIcon = function (r) {
    $('download').textContent = r.over ? '已下载' : '下载';
  };
  $('play').onclick = function () {
    call('playAudio', {}, jsHooks.updatePlayIcon);
  };
  $('download').onclick = function () {
    call('downloadAudio');
  };
  $('more').onclick = function () {
    call('moreComment', {pageNum: ++n}, function (r) {
      comments($('comments'), r.comments, reply);
      $('more').style.display = r.hasMore ? '' : 'none';
    });
  };
  ready(function () {
    call('pageInit', {}, jsHooks.init);
  });
}
