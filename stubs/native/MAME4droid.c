/* Stand-in for the enhanced-arcade core libMAME4droid.so (README): the app downloads it inside the
   emulator archive (stubserver.EmulatorArchive) and loads it with System.load; the screen runs the
   arcade stand-in core, and nothing declares a native method of it, so it is empty. */
