/*
 * Wraps a list of AllPoa records in one field. The constructor, getter and setter pass that same
 * list reference through without copying.
 */
package com.melronor.mforce.model.responses;

import java.util.ArrayList;

public class InsPoaList {

        private ArrayList<AllPoa> poaList;


    public InsPoaList() {
        }

        public InsPoaList(ArrayList<AllPoa> poaList) {

            this.poaList = poaList;
        }


        public ArrayList<AllPoa> getPoaList() {
            return poaList;
        }

        public void setPoaList(ArrayList<AllPoa> poaList) {
            this.poaList = poaList;
        }
    }
