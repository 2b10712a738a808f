package com.renritor.yuzu.clubsignup;

import com.renritor.yuzu.JobTest;

/** Finding and tapping what a screen shows, for the job tests of this folder. */
public abstract class ClubSignUpTest extends JobTest {
}
