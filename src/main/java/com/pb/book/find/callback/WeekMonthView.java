/*
 * Board-list screen contract: it receives board data and supplies the current month and week text.
 */
package com.pb.book.find.callback;

import com.pb.book.find.bean.BoardListBean;

public interface WeekMonthView {
    void refresh();
    void showBoardList(BoardListBean data);
    String getCurrentMonth();
    String getWeekText();
}
