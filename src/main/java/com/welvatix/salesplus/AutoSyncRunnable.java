/*
 * Runs one automatic sync pass for the owning TimerPoster: account sync, then product sync, then a
 * refresh of its company list.
 */
package com.welvatix.salesplus;

import com.welvatix.salesplus.util.LicenseManager;

class AutoSyncRunnable implements Runnable
{
    final TimerPoster owner;

    AutoSyncRunnable(TimerPoster owner) { this.owner = owner; }

    @Override
    public void run()
    {
        try {
            // The check ignores case, so auto also triggers the pass; a null setting throws and is
            // silently caught.
            if (AppConfig.tempTextD.toUpperCase().equals("AUTO")) {
                new LicenseManager().startAccountSync(false);
                new LicenseManager().startProductSync(false);
                owner.listActivity.refreshCompanies();
            }
        } catch (Exception e) {
            // errors during the automatic run are ignored
        }
    }
}
