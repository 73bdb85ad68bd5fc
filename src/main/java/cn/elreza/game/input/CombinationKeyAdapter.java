package cn.elreza.game.input;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The key dialog's list: four preset combinations, then four custom ones, each checked as the
 * dialog's flags say; a click flips it. The saved flags seed them. The buttons are named as the
 * arcade keypad names them (InputView_Mame).
 */
public class CombinationKeyAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String[] COMBINATIONS = {"A+B", "A+X", "B+Y", "X+Y", "A+B+X", "B+X+Y", "A+B+X+Y", "L+R"};

    private final KeyDialog dialog;

    public CombinationKeyAdapter(KeyDialog dialog) {
        this.dialog = dialog;
        if (dialog.keyItems != null) {
            for (int i = 0; i < dialog.keyItems.length && i < 8; i++) {
                flags(i)[i % 4] = Boolean.parseBoolean(dialog.keyItems[i].trim());
            }
        }
    }

    private boolean[] flags(int position) {
        return position < 4 ? dialog.keyStates : dialog.customKeyStates;
    }

    @Override
    public int getCount() {
        return COMBINATIONS.length;
    }

    @Override
    public Object getItem(int position) {
        return COMBINATIONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : View.inflate(parent.getContext(), android.R.layout.simple_list_item_multiple_choice, null));
        view.setText(COMBINATIONS[position]);
        // black on the dialog's white, as its title (the theme's list text is white)
        view.setTextColor(Color.BLACK);
        view.setChecked(flags(position)[position % 4]);
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        flags(position)[position % 4] = !flags(position)[position % 4];
        notifyDataSetChanged();
    }
}
