package com.igexin.push.core.bean;

import java.util.List;

// One entry of the dependency list that IntentUtils sorts: a name, the names it needs, and how many need it.
public class DependencyNode {
    public String name;
    public List<String> dependencies;
    public int refCount;
}
