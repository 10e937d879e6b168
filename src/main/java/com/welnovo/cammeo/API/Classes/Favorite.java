package com.welnovo.cammeo.API.Classes;

//a saved address; its type is the kind it was saved as ("OTHER")
public class Favorite extends AutoCompleteItem
{
}
