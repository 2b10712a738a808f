package com.renritor.yuzu.clubsa;

import com.renritor.yuzu.JobTest;

/** Finding and tapping what a screen shows, for the job tests of this folder. */
public abstract class ClubsaTest extends JobTest {
}
