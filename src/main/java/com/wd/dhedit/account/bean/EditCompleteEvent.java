package com.wd.dhedit.account.bean;

/**
 * EventBus：作品编辑完成，创作列表要刷新
 */
public class EditCompleteEvent {
}
