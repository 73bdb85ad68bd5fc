package cn.elreza.gamebox.ui;

/** A tap on the waiting footer asks for the bulletins again, as the empty list's action does. */
class FooterClickListener extends ActionClickListener {
    FooterClickListener(ActivityBulletin bulletin) {
        super(bulletin);
    }
}
