package ObveNor;

import java.util.ArrayList;

public class StatsBuffer extends ArrayList<Long> {
}
