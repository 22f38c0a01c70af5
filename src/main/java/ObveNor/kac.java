package ObveNor;

class kac {
}
