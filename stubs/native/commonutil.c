/* Stand-in for libcommonutil.so (README): the library lib.util.Util and ko.gm.GameManager load.
   It holds none of their native functions (getFieldId, isRom4Reload, isRom4Fba, isRom4All): no
   built screen calls them, and a call would fail as an unresolved native method. */
