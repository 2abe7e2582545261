// Stand-in for the Wazzapps SDK, which no registry here serves: an activity that names itself to it.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
