package obvetia.baplieviewer.client.grid;

/**
 * Cargo row of a unit. loadGrid creates one for each unit and fills nothing in it yet.
 */
public class CargoVo {
}
