package ObveNor;

class acd {
}
