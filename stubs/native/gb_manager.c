/* Stand-in for libgb_manager.so (README): the download engine loads it, and nothing in the app declares
   a native method of it, so it is empty. */
