/*
 * Drives the dialogue editor through NovelEditView. The view owns the role list, the role map and
 * the content list. This presenter mutates them after each server reply and then asks the view to
 * redraw. Every request starts from params(), so novel, chapter and uuid are always sent. New
 * items are built from the selected role and the view's insert position. Save and publish send the
 * full role and content state.
 */
package com.wd.dhedit.novel.presenter;

import com.alibaba.fastjson.JSON;
import com.pb.book.common.net.ApiRequest;
import com.wd.dhedit.account.bean.EditCompleteEvent;
import com.wd.dhedit.main.bean.CoverInfo;
import com.wd.dhedit.main.bean.ImageInfo;
import com.wd.dhedit.novel.adapter.RoleViewHolder;
import com.wd.dhedit.novel.bean.DuiHuaObject;
import com.wd.dhedit.novel.bean.DuiHuaObject.Content;
import com.wd.dhedit.novel.bean.DuiHuaObject.Role;
import com.wd.dhedit.novel.bean.PubSuccessBean;
import com.wd.dhedit.novel.viewinterface.NovelEditView;
import com.wd.dhedit.personal.UploadResultBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/**
 * 对话小说编辑：载入一章的角色和内容；以选中的角色在插入位置发送文字、图片或语音（编辑时替换那一条）；
 * 存草稿；发布后去上传封面（新作品、改已有章节）或发布成功页（新加的章节）。编辑结束时发 EditCompleteEvent。
 */
public class NovelEditPresenter {

    private NovelEditView view;

    public void attachView(NovelEditView view) {
        this.view = view;
    }

    /**
     * A fresh map is built on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", view.getNovelId());
        params.put("chapter_id", view.getChapterId());
        params.put("uuid", view.getUUID());
        return params;
    }

    public void load() {
        view.showDialog();
        new ApiRequest("").post(params(), new ResponseCallback<DuiHuaObject>() {
            @Override
            public void onSuccess(DuiHuaObject data) {
                // The content view is shown even when the body is null.
                view.showContent();
                if (data == null) {
                    return;
                }
                // Unknown role ids are inserted at index roleMap.size(), ahead of any list entries
                // that have no map key. For example, an empty map with list [x] and roles A, B
                // gives [A, B, x]. Ids already in the map are skipped, so reloading never
                // duplicates a role.
                for (Role role : data.roles) {
                    if (!view.getRoleMap().containsKey(String.valueOf(role.id))) {
                        view.getRoleList().add(view.getRoleMap().size(), role);
                        view.getRoleMap().put(String.valueOf(role.id), role);
                    }
                }
                // The first role is preselected, so the role list must not be empty at this point.
                view.getRoleList().get(0).selectState = 1;
                view.getContentList().clear();
                view.getContentList().addAll(data.contents);
                view.notifyRoleChanged();
                view.notifyContentChanged();
                // The insertion point moves past the last item, so new messages are appended.
                view.selectPositon(view.getContentList().size());
            }

            @Override
            protected void onFailure(HttpError error) {
                view.showLoadFail();
            }

            @Override
            public void onFinish() {
                view.hideDialog();
            }
        });
    }

    private Content newContent(int roleType, int asideType) {
        Content content = new Content();
        Role role = view.getSelectRole();
        // Aside and character roles get different type codes. For example, send() with the aside
        // selected makes type 101, and with any other role type 1.
        content.type = role.id == RoleViewHolder.Companion.getASIDEROLE() ? asideType : roleType;
        content.detail.userId = role.id;
        return content;
    }

    public void send() {
        Content content = newContent(1, 101);
        content.detail.content = view.getSendText();
        send(content, null);
    }

    public void sendImage() {
        Content content = newContent(2, 102);
        // The view hands over the upload result as JSON, and its cover image serves as both
        // thumbnail and original.
        ImageInfo image = JSON.parseObject(view.getSendImg(), UploadResultBean.class).cover;
        content.detail.cover = new CoverInfo();
        content.detail.cover.thumb = image;
        content.detail.cover.origin = image;
        send(content, null);
    }

    /** 录好的一条语音：文件和时长随这一条一起上传 */
    public void notifyContentChanged() {
        Content content = newContent(3, 3);
        content.detail.audio.path = view.getAudioPath();
        content.detail.audio.duration = view.getAudioTime();
        Map<String, File> files = new HashMap<>();
        // getAudioPath must be non-null here, because new File(null) throws.
        files.put("uploadfile", new File(view.getAudioPath()));
        send(content, files);
    }

    private void send(final Content content, Map<String, File> files) {
        // Position and replace mode are captured before the request, so the reply updates the slot
        // chosen at send time even if the user has moved the insertion point since.
        final int position = view.getAddPosition();
        final boolean replace = view.getHaveShowGuide();
        Map<String, String> params = params();
        params.put("position", String.valueOf(position));
        params.put("role", JSON.toJSONString(view.getSelectRole()));
        params.put("content", JSON.toJSONString(content));
        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (replace) {
                    // Example: with five items and position 5, an insert appends a sixth item. set
                    // needs an existing index, so replace works only for positions 0 to 4.
                    view.getContentList().set(position, content);
                } else {
                    view.getContentList().add(position, content);
                }
                view.setHaveShowGuide(false);
                view.setEditStatus(false);
                if (content.type == 1 || content.type == 101) {
                    // Only text kinds clear the input, so sending an image or audio keeps any text
                    // already typed.
                    view.clearEditext();
                }
                view.notifyContentChanged();
                view.scrollToPosition(position);
            }
        };
        // Audio goes as a multipart upload together with its file, while text and images go as
        // plain posts.
        if (files == null) {
            new ApiRequest("").post(params, callback);
        } else {
            new ApiRequest("").upload(params, files, callback);
        }
    }

    private Map<String, String> work() {
        Map<String, String> params = params();
        // Roles come from the map, so list entries without a map key are not saved, and the order
        // of HashMap values is unspecified.
        params.put("roles", JSON.toJSONString(view.getRoleMap().values()));
        params.put("contents", JSON.toJSONString(view.getContentList()));
        return params;
    }

    public void saveDraft() {
        new ApiRequest("").post(work(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(new EditCompleteEvent());
            }
        });
    }

    public void publish() {
        view.showDialog();
        Map<String, String> params = work();
        params.put("type", view.getType());
        new ApiRequest("").post(params, new ResponseCallback<PubSuccessBean>() {
            @Override
            public void onSuccess(PubSuccessBean data) {
                if (data == null) {
                    return;
                }
                EventBus.getDefault().post(new EditCompleteEvent());
                // Type "1" leads to the share page. Any other type leads to cover upload, using
                // the server's novel id or, when it is absent, the current one.
                if ("1".equals(view.getType())) {
                    view.gotoPubSuccess(data.shareInformation);
                } else {
                    view.gotoUploadCover(data.novelId == null ? view.getNovelId() : data.novelId);
                }
            }

            @Override
            public void onFinish() {
                view.hideDialog();
            }
        });
    }
}
