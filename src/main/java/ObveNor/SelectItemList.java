package ObveNor;

import java.util.ArrayList;

public class SelectItemList extends ArrayList<SelectItem> {
}
