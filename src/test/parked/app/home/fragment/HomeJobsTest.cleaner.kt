// Parked from HomeJobsTest (its helpers stand there): passes after other tests, times out when it runs first in a
// cold JVM; to be mended and put back.
    @Test
    fun cleanerRunsItsAnimationReportsFreeMemoryThenRefusesDuringItsCooldown() {
        firstRun(false)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            availMem = 3L * 1024 * 1024 * 1024; totalMem = 8L * 1024 * 1024 * 1024
        })
        val activity = home().get()
        val cleaner = activity.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)
        cleaner.performClick()
        waitFor("the clean") { cleaner.animating.get() }
        // the gauge sweeps to the used share (3 of 8 GB free: 62%)
        assertEquals(62, cleaner.progress)
        assertEquals("3.0 GB free", activity.findViewById<TextView>(R.id.tv_right_content).text.toString())

        cleaner.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.cleaned_just_now) }
    }

