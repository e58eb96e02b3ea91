/*
 * Records one play against a daily cap as a Runnable task: run stores a database helper on the
 * manager if it has none, then asks the play-cap DAO to update the count for the manager's cap.
 */
package com.mbridge.msdk.reward.dailycap;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.DailyPlayCapDao;
import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.tools.Logger;

final class DailyPlayCapUpdater implements Runnable {
    final DailyCapManager manager;

    DailyPlayCapUpdater(DailyCapManager manager) {
      this.manager = manager;
    }

    @Override
    public final void run() {
      try {
        // Lazily open the database helper before recording the play against the daily cap
        if (manager.dbHelper == null)
          manager.dbHelper = DatabaseHelper.getInstance(SdkController.getInstance().getContext()); 
        DailyPlayCapDao dao = DailyPlayCapDao.getInstance(manager.dbHelper);
        // If there is no DAO, the update is skipped with no log.
        if (dao != null)
          dao.updatePlayCount(manager.cap); 
      } catch (Throwable e) {
        // Any Throwable from the lookup or update is logged here and does not leave run, so that
        // play goes unrecorded.
        Logger.logError("RewardVideoController", "can't find DailyPlayCapDao");
      } 
    }
  }
