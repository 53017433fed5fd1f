/*
 * Contract for a screen that shows and edits one person: a getter and setter for every field of
 * Person, Person handles for the current person and the father, mother and partner, and
 * collections that callers fill in place. The String members carry ids or text, while the Person
 * handles carry whole records.
 */
package com.quatadex.familylifetree.ui.person.presentation.view;

import com.quatadex.familylifetree.data.model.Person;
import com.quatadex.familylifetree.ui.base.MvpView;

import java.util.ArrayList;
import java.util.HashSet;

public interface PersonView extends MvpView {

    String getNamePerson();
    void setNamePerson(String name);

    String getPatronymicPerson();
    void setPatronymicPerson(String patronymic);

    String getSexPerson();
    void setSexPerson(String sex);

    String getFamilyPerson();
    void setFamilyPerson(String family);

    String getMaidenNamePerson();
    void setMaidenNamePerson(String maidenName);

    String getRelativePerson();
    void setRelativePerson(String relative);

    String getDateBirthPerson();
    void setDateBirthPerson(String dateBirth);

    String getDateDeathPerson();
    void setDateDeathPerson(String dateDead);

    boolean getIsAlivePerson();

    void setIsAlivePerson(boolean isAlive);

    String getCountryPerson();
    void setCountryPerson(String country);

    String getPhotoPerson();
    void setPhotoPerson(String photo);

    /**
     * Returns the partner as a String; the whole partner record comes from getPartnerPerson.
     */
    String getPartner();
    void setPartner(String partner);

    /**
     * As with the partner, these String forms sit apart from getMotherCurrentPerson and
     * getFatherCurrentPerson, which return Person records.
     */
    String getMotherPerson();
    void setMotherPerson(String mother);

    String getFatherPerson();
    void setFatherPerson(String father);

    /**
     * The tests resolve father, mother and partner strings with getPersonById, so those fields
     * hold this kind of id.
     */
    String getIdPerson();
    void setIdPerson(String id);

    boolean getIsMalePerson();

    void setIsMalePerson(boolean isMale);

    /**
     * Each id-list string names one stored list, which getFamilyList returns as person ids in the
     * tests.
     */
    String getIdSiblingList();
    void setIdSiblingList(String idSiblingList);

    String getIdChildList();
    void setIdChildList(String idChildList);

    String getIdClanList();
    void setIdClanList(String idClanList);

    /**
     * The list references are read-only, so callers change their contents in place.
     */
    ArrayList<String> getChildList();

    ArrayList<String> getSiblingList();

    /**
     * Null until a person is loaded, so readers must handle the missing case.
     */
    Person getCurrentPerson();
    void setCurrentPerson(Person currentPerson);

    Person getFatherCurrentPerson();
    void setFatherCurrentPerson(Person fatherPerson);

    Person getMotherCurrentPerson();
    void setMotherCurrentPerson(Person motherPerson);

    Person getPartnerPerson();
    void setPartnerPerson(Person partnerPerson);

    int getIconStatus();
    void setIconStatus(int iconStatus);

    int getPosition();
    void setPosition(int position);

    /**
     * A sibling gets the same generation number, as AddRelativeTest checks.
     */
    int getGeneration();
    void setGeneration(int generation);

    /**
     * A set, so adding an equal Person twice keeps one entry.
     */
    HashSet<Person> getMoveList();

    ArrayList<String> getClanList();

    void showErrorEmptyField();
}
