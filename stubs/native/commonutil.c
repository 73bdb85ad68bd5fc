/* Stand-in for libcommonutil.so (README): cn.elreza.lib.util.Util loads it; none of its natives is
   called by a job, so it is empty. */
